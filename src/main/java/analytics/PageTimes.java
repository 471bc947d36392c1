package analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When each page was last resumed (ms), by page name; the stay time is measured from it on pause.
 */
public final class PageTimes {
    public static final Map<String, Long> lastTimes = new ConcurrentHashMap<>();

    private PageTimes() {
    }
}
