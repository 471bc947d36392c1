package analytics.event;

/**
 * One Kuaishou analytics event: its name and, as the event needs, an amount (value), a stay time
 * in ms (duration), a role id (role) or a role level (level).
 */
public final class AnalyticsEvent {
    public final String name;
    public double value;
    public long duration;
    public String role;
    public int level;

    public AnalyticsEvent(String name) {
        this.name = name;
    }
}
