/*
 * Checks two jobs that the Application's lifecycle callbacks run for the main activity: a ticker
 * that reports a role's play time, and live-session states sent to a helper app over a bound
 * binder. setUp starts the local BoxServer, points the app at it and launches the activity through
 * the shared start chain; each test then drives the activity's GameViewModel. tearDown ends the
 * chain before it stops the server, which reverses the order of setUp.
 */
package app.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.codezjx.andlinker.ITransfer;
import com.nqr.common.tool.ui.GameOldWebView;
import com.raltelin.shahe.model.Role;
import com.raltelin.shahe.ui.game.MainActivity;
import com.raltelin.shahe.ui.game.StartChainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.game.listeners.GameViewModel;
import boxserver.BoxServer;

/** What the Application's LiveLifecycleCallbacks does for the main activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveLifecycleCallbacksTest {
    private BoxServer server;
    private MainActivity activity;
    private GameViewModel model;

    @Before
    public void setUp() {
        server = BoxServer.start();
        // The app must be pointed at this server before the activity starts, so that its first
        // requests reach it.
        server.pointAppHere();
        activity = StartChainTest.start(server, null);
        model = activity.getComModel();
    }

    @After
    public void tearDown() {
        StartChainTest.end();
        server.stop();
    }

    @Test
    public void playTimeOfTheRolePostsEvery180Seconds() {
        // The game page showed the user agreement in the in-app web page, and the user came back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // The agreement page is built and paused while the main activity is paused, and the main
        // activity resumes before the page is stopped and destroyed, which is the order of a
        // return from the in-app web page.
        ActivityController<GameOldWebView> agreement = Robolectric.buildActivity(GameOldWebView.class,
                new Intent().putExtra("url", server.url("/pages/user.html"))).setup().pause();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        agreement.stop().destroy();
        // The tally keyed "7" starts at 175, five seconds short of 180, so a single 5-second tick
        // of the ticker should reach the threshold.
        model.selectedRole.setValue(new Role());
        model.rolePlaySeconds.put("7", 175);
        // The ticker runs every 5 s of real time on its own thread.
        StartChainTest.waitFor(() -> "7".equals(model.playTimeRoleId.getValue()) && model.rolePlaySeconds.get("7") >= 180);
        // waitFor only polls; the same conditions are asserted again so that a failure names the
        // one that did not hold.
        assertEquals("7", model.playTimeRoleId.getValue());
        assertTrue(model.rolePlaySeconds.get("7") >= 180);
    }

    @Test
    public void liveSessionReportsEachStateToTheHelperApp() {
        // Binding this component name hands the Helper to the app, so every call made on the
        // helper app's service lands in its list.
        Helper helper = new Helper();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.jy.shahe.helper", "LiveService"), helper);
        // Trace: state 1 sends one report, 1.5 s of looper time pass, then state 4 sends another
        // and unbinds, giving three entries: two liveEventMessage calls whose first arguments are
        // 100 and the state, then "unRegister".
        model.liveState.setValue(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        model.liveState.setValue(4);
        assertEquals(3, helper.calls.size());
        assertTrue(helper.calls.get(0), helper.calls.get(0).startsWith("liveEventMessage[100, 1, {"));
        assertTrue(helper.calls.get(1), helper.calls.get(1).startsWith("liveEventMessage[100, 4, {"));
        assertEquals("unRegister", helper.calls.get(2));

        // A session ended within its first second sends no first report after it.
        model.liveState.setValue(1);
        // Only 100 ms pass before state 4, so the session ends inside its first second; after a
        // further 1.5 s exactly two more calls exist, five in all, and the first of them is
        // already the state-4 report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        model.liveState.setValue(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(5, helper.calls.size());
        assertTrue(helper.calls.get(3), helper.calls.get(3).startsWith("liveEventMessage[100, 4, {"));
    }

    /** The helper app's AndLinker service. */
    public static final class Helper extends Binder implements ITransfer {
        /**
         * Each execute call is stored as the method name followed by its argument array as text,
         * e.g. "liveEventMessage[100, 1, {...}]".
         */
        public final List<String> calls = new ArrayList<>();

        public Helper() {
            // attachInterface makes queryLocalInterface with the descriptor return this object, so
            // a caller in the same process gets the Helper itself rather than a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public Object execute(String service, String method, Object[] args) {
            calls.add(method + Arrays.toString(args));
            // The tests read only the recorded calls, never the value returned.
            return 1;
        }

        /**
         * Registrations are not recorded; only unRegister adds an entry.
         */
        @Override
        public void register(IBinder callback) {
        }

        @Override
        public void unRegister(IBinder callback) {
            calls.add("unRegister");
        }
    }
}
