package telemetry.core;

import android.text.TextUtils;

import app.telemetry.FileConfig;

/**
 * appId and channel are fixed at construction. Every flag is mutable and starts at the default
 * shown.
 */
public final class DbConfig {

	public final String appId;
	public final String channel;

	public boolean initialized;
	public BoxUpdateTask listener;
	public String sessionId;

	public boolean sendEnabled = true;
	public int retryCount = 0;

	public boolean clearData = false;


	public boolean autoTrack = true;
	public boolean eventEnabled = true;
	public boolean forceUpload = false;

	public boolean abTestEnabled = true;

	public boolean pageTrack = true;

	public boolean disabled = false;

	public boolean autoStart = true;

	public DbConfig(String appId, String channel) {
		this.appId = appId;
		this.channel = channel;
	}

	public String getDbFileName() {
		return !TextUtils.isEmpty(null) ? null : (FileConfig.fileKey(appId) + "@bd_tea_agent.db");
	}
}
