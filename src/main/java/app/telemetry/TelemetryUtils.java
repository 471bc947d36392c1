/*
 * Reads an activity's title and class path for page tracking; LOG_TAGS holds the single tag
 * "AppLog".
 */
package app.telemetry;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

/**
 * What page tracking reads from an activity.
 */
public final class TelemetryUtils {
    public static final List<String> LOG_TAGS = Collections.singletonList("AppLog");

    private TelemetryUtils() {
    }

    public static String getTitle(Activity activity) {
        CharSequence title = activity.getTitle();
        // A null title becomes an empty string, so callers get a string even for an untitled
        // activity.
        return title == null ? "" : title.toString();
    }

    public static String getPath(Activity activity) {
        return activity.getLocalClassName();
    }
}
