package telemetry;

import org.json.JSONObject;

/**
 * One event of the tracker: a page (name, title, path, duration; -1 while it is open) or a named
 * event with its params.
 */
public final class PageEvent implements Cloneable {
    public final String name;
    public final JSONObject params;
    public String title;
    public String path;
    public String appId;
    public String sessionId;
    public String userUniqueId;
    public long timestamp;
    public long duration = -1L;
    public long eventIndex;
    public int firstResume;

    public PageEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public PageEvent clone() {
        try {
            return (PageEvent) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
