package telemetry.core;

import android.accounts.Account;

import app.telemetry.FileConfig;
import telemetry.log.Logger;

/**
 * appId and channel are fixed at construction. Every flag is mutable and starts at the default
 * shown.
 */
public final class DbConfig {

	public final String appId;
	public final String channel;

	public boolean initialized;
	public Logger logger;
	public boolean logEnabled;
	public String sessionId;

	public boolean sendEnabled = true;
	public int retryCount = 0;

	public boolean clearData = false;


	public boolean autoTrack = true;
	public boolean eventEnabled = true;
	public boolean forceUpload = false;

	public boolean abEnabled = true;

	public boolean pageTrack = true;

	public boolean disabled = false;

	public boolean autoStart = true;

	/** Pages are tracked (and TelemetrySdk.activityTracker made) only when true. */
	public boolean autoActivity;
	public boolean activated;
	/** The account of the device; the tracker clears it from the header when the user changes. */
	public Account account;

	public DbConfig(String appId, String channel) {
		this.appId = appId;
		this.channel = channel;
	}

	public String getDbFileName() {
		return FileConfig.fileKey(appId) + "@bd_tea_agent.db";
	}
}
