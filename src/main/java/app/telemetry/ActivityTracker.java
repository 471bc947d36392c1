package app.telemetry;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import telemetry.PageEvent;

/**
 * Page tracking: the page an activity opens on resume is currentPage; on pause it is closed with
 * its stay time and recorded.
 */
public final class ActivityTracker {
    public static PageEvent currentPage;
    /** Hash codes of activities resumed before; a page is a first resume when its hash is not here. */
    public static final Set<Integer> resumedPages = new HashSet<>();
    private final TelemetrySdk sdk;

    public ActivityTracker(TelemetrySdk sdk) {
        this.sdk = sdk;
    }

    public static PageEvent createPage(Class<?> activityClass, String pageName, String title, String path,
            long time, JSONObject properties) {
        PageEvent page = new PageEvent(pageName, properties);
        page.title = title;
        page.path = path;
        page.setTimestamp(time);
        return page;
    }

    public void onActivityPaused(Activity activity) {
        PageEvent page = currentPage;
        if (page == null) {
            return;
        }
        currentPage = null;
        page.duration = Math.max(0L, System.currentTimeMillis() - page.timestamp);
        sdk.pageTracker.sessionManager.fillSession(sdk.config, page);
        sdk.pageTracker.receive(page);
    }
}
