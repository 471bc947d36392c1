package telemetry;

import java.util.List;
import java.util.UUID;

import telemetry.core.DbConfig;

/**
 * The tracker's session: its id, the running event index, and whether pages are tracked. Events
 * are stamped with the user of the header when they are filled.
 */
public final class SessionManager {
    private final DeviceHeader header;
    public Boolean enabledFlag;
    public long eventIndex;
    public String sessionId = UUID.randomUUID().toString();

    public SessionManager(DeviceHeader header) {
        this.header = header;
    }

    /** Stamps the event with the app, session and user, and gives it the next index. */
    public void fillSession(DbConfig appInfo, PageEvent event) {
        event.appId = appInfo.appId;
        event.userUniqueId = header.getUserUniqueId();
        event.sessionId = sessionId;
        event.eventIndex = ++eventIndex;
    }

    /** Starts a new session at the page's time; its launch event is added to events. */
    public PageEvent startSession(DbConfig appInfo, PageEvent page, List events, boolean userChanged) {
        sessionId = UUID.randomUUID().toString();
        eventIndex++;
        PageEvent launch = new PageEvent("launch", null);
        launch.setTimestamp(page.timestamp);
        launch.appId = appInfo.appId;
        launch.sessionId = sessionId;
        events.add(launch);
        return launch;
    }
}
