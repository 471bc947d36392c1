package app.telemetry;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import telemetry.DeviceHeader;
import telemetry.PageEvent;
import telemetry.core.DbConfig;
import telemetry.listeners.Listeners;
import telemetry.log.Logger;

/**
 * The AppLog tracker instance (TrackerEntry.sdk). Until init, a user id set on it waits in
 * pendingUserId; after init its events go to pageTracker, whose store keeps them.
 */
public final class TelemetrySdk {
    public Context context;
    public DbConfig config;
    public Logger logger = Listeners.defaultLogger;
    public DeviceHeader deviceManager;
    public final ValueHolder<String> pendingUserId = new ValueHolder<>();
    public final ValueHolder<String> pendingSsid = new ValueHolder<>();
    public PageTracker pageTracker;
    /** Null when the config does not track activities. */
    public ActivityTracker activityTracker;
    public boolean crashReportEnabled = true;
    public boolean started;

    public void init(Context context, DbConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        if (config.logger != null) {
            logger = config.logger;
        }
        DeviceHeader header = new DeviceHeader();
        header.put("aid", config.appId);
        header.put("channel", config.channel);
        if (pendingUserId.present) {
            header.setUserUniqueId(pendingUserId.value, pendingSsid.value);
            pendingUserId.present = false;
        }
        pageTracker = new PageTracker(config, header, logger);
        pageTracker.sessionManager.enabledFlag = config.autoActivity;
        activityTracker = config.autoActivity ? new ActivityTracker(this) : null;
        deviceManager = header;
    }

    public DbConfig getConfig() {
        return config;
    }

    public boolean isDisabled() {
        return config == null || config.disabled;
    }

    /** Records an event with its params; nothing is recorded before init. */
    public void onEventV3(String event, JSONObject params) {
        PageTracker engine = pageTracker;
        if (engine == null || isDisabled()) {
            return;
        }
        PageEvent item = new PageEvent(event, params);
        item.setTimestamp(System.currentTimeMillis());
        engine.sessionManager.fillSession(config, item);
        engine.receive(item);
    }

    /** Records a call of the tracker's API and how long it took (elapsedStart from SystemClock). */
    public void recordApiUsage(long elapsedStart, String category, String name) {
        JSONObject params = new JSONObject();
        try {
            params.put("api_name", name);
            params.put("duration", SystemClock.elapsedRealtime() - elapsedStart);
        } catch (JSONException e) {
            logger.error("JSON handle failed", e);
        }
        onEventV3(category, params);
    }
}
