package analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import analytics.event.AnalyticsEvent;
import app.telemetry.FileConfig;

/**
 * The Kuaishou analytics sink (EventBus.INSTANCE.analytics). The events the app reports are kept
 * in order in events; no vendor server is called.
 */
public final class Analytics {
    public boolean initialized;
    public Context context;
    public String appId;
    public String appName;
    public String channel;
    public String packageName;
    public final List<AnalyticsEvent> events = Collections.synchronizedList(new ArrayList<>());

    public void init() {
        FileConfig.logInfo("Analytics", "init " + packageName + " appId=" + appId + " channel=" + channel);
    }

    public void track(AnalyticsEvent event) {
        events.add(event);
        FileConfig.logInfo("Analytics", "track " + event.name);
    }

    public static final class EventBus {
        public static final EventBus INSTANCE = new EventBus();
        public final Analytics analytics = new Analytics();

        private EventBus() {
        }
    }
}
