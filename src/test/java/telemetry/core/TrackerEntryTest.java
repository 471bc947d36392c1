/*
 * Drives the shared TelemetrySdk through TrackerEntry under Robolectric: each test inits it with a
 * DbConfig that has autoActivity set, fakes an open page in ActivityTracker, then reads the
 * PageEvents that reach the page tracker's event store. The SDK and the current page are static,
 * so setUp clears the device manager, page tracker and page before each test, or one test's state
 * would leak into the next.
 */
package telemetry.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.telemetry.ActivityTracker;
import app.telemetry.FileConfig;
import app.telemetry.PageTracker;
import app.telemetry.TelemetrySdk;
import telemetry.PageEvent;

/** The AppLog tracker: user switches, page stay times and events end up in its store. */
@RunWith(RobolectricTestRunner.class)
public class TrackerEntryTest {
    private final TelemetrySdk sdk = TrackerEntry.sdk;

    @Before
    public void setUp() {
        sdk.deviceManager = null;
        sdk.pageTracker = null;
        ActivityTracker.currentPage = null;
    }

    private void init() {
        DbConfig config = new DbConfig("100725", "box");
        config.autoActivity = true;
        sdk.init(RuntimeEnvironment.getApplication(), config);
    }

    private static PageEvent openPage(long startedAgo) {
        // The start time lies startedAgo ms in the past, so a page closed now has a duration of at
        // least that much.
        return ActivityTracker.currentPage = ActivityTracker.createPage(Activity.class, "Main", "title", "path",
                System.currentTimeMillis() - startedAgo, null);
    }

    @Test
    public void setUserUniqueIdSwitchesTheUserAndReopensTheOpenPage() {
        // Called before init, the id is expected to be kept and applied once the device manager
        // exists.
        TrackerEntry.setUserUniqueId("early");
        init();
        assertEquals("early", sdk.deviceManager.getUserUniqueId());
        openPage(5000);

        TrackerEntry.setUserUniqueId("u2");

        assertEquals("u2", sdk.deviceManager.getUserUniqueId());
        List<PageEvent> events = sdk.pageTracker.getStorage().eventStore.events;
        // The switch closes Main under the old id (at least 5000 ms), records a launch, then
        // reopens Main under the new id with duration -1.
        assertEquals(3, events.size());
        assertEquals("early", events.get(0).userUniqueId);
        assertTrue(events.get(0).duration >= 5000);
        assertEquals("launch", events.get(1).name);
        assertEquals("Main", events.get(2).name);
        assertEquals("u2", events.get(2).userUniqueId);
        assertEquals(-1L, events.get(2).duration);
    }

    @Test
    public void pausedPagesAndEventsAreRecordedOnceStarted() {
        init();
        openPage(4000);
        sdk.activityTracker.onActivityPaused(null);
        FileConfig.logEvent("game_login");
        PageTracker tracker = sdk.pageTracker;
        List<PageEvent> events = tracker.getStorage().eventStore.events;
        // While the tracker is not started, the closed page and the logged event are held back.
        assertTrue(events.isEmpty());

        // Once started is true, message 1 on the tracker's handler, run by idling the main looper,
        // is what stores the held page and event in order.
        tracker.started = true;
        tracker.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, events.size());
        assertEquals("Main", events.get(0).name);
        assertTrue(events.get(0).duration >= 4000);
        assertEquals("game_login", events.get(1).name);
    }
}
