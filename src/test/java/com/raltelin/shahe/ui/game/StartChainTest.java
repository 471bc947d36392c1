package com.raltelin.shahe.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jy.b_100725_x.R;
import com.raltelin.shahe.net.HttpClientHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.game.GameView;
import app.game2.CacheStore;
import boxserver.BoxServer;
import testutil.ExitTrap;

/** The start chain: agreement (accepted as a user would), version, JS file, box start, first game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChainTest {
    public static final String[] CHAIN = {"gameUser/getAgreement", "version", "gamehall/getJsFile",
            "gameStart", "gamehall/getGameById"};
    private static final List<ActivityController<MainActivity>> LAUNCHED = new ArrayList<>();
    private BoxServer server;

    @Before
    public void setUp() {
        server = BoxServer.start();
        server.pointAppHere();
    }

    @After
    public void tearDown() {
        end();
        server.stop();
    }

    /** Launches MainActivity, as the launcher does; the test's tearDown ends it with end(). */
    public static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        LAUNCHED.add(controller);
        return controller;
    }

    /**
     * Ends each MainActivity the test launched as the system would, once the app's requests in
     * flight have been answered: paused, stopped and destroyed (its onDestroy ends the process:
     * trapped), then its window removed, so no work its app left running reaches a view in the
     * next test.
     */
    public static void end() {
        waitFor(() -> HttpClientHolder.client.dispatcher().runningCallsCount() == 0);
        for (ActivityController<MainActivity> controller : LAUNCHED) {
            ExitTrap.expectExit(controller::close);
            MainActivity activity = controller.get();
            activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        }
        LAUNCHED.clear();
    }

    /** Launches MainActivity and runs the chain. */
    public static MainActivity start(BoxServer server, Intent intent) {
        // A first start: the server's agreement (version 1) is not accepted yet.
        CacheStore.getKv().removeValueForKey("Protocol1");
        MainActivity activity = launch(intent).get();
        waitFor(() -> agreement() != null);
        agreement().findViewById(R.id.tv_ui_confirm).performClick();
        waitFor(() -> !server.received("gameStart").isEmpty() && activity.gameViews.size() == 1);
        GameView page = (GameView) activity.gameViews.get(0);
        waitFor(() -> shadowOf(page.getWebView()).getLastLoadedUrl() != null);
        return activity;
    }

    /** The newest popup of that type over the activity's content, or null. */
    public static <T> T popup(Activity activity, Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    /** The agreement dialog while it shows (work left by an earlier test may show other dialogs). */
    public static Dialog agreement() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tv_ui_confirm) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper in 100 ms steps (server answers come from other threads), up to 20 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void startChainOpensTheLaunchGame() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("gameId", "43");
        MainActivity activity = start(server, intent);
        for (String endpoint : CHAIN) {
            assertFalse(endpoint, server.received(endpoint).isEmpty());
        }
        assertEquals("43", server.received("gamehall/getGameById").get(0).params.get("gameId"));
        assertNotNull(activity.getComModel().selectedGame.getValue());
        assertEquals("43", activity.getComModel().selectedGame.getValue().getGameId());
        assertEquals(View.GONE, activity.mBinding.loadingLayout.getVisibility());
        assertEquals(1, activity.mBinding.viewPager.getAdapter().getCount());
    }
}
