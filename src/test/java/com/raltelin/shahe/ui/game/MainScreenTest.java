/*
 * Launches MainActivity through its real start chain against BoxServer and checks each job of the
 * main screen: the agreement, app and JS updates, opening games, the float ball and list, back
 * handling, server result codes, install data with stay tracking, and the hidden debug windows.
 * Launching and waiting come from StartChainTest, whose end() closes every activity a test
 * launched. CacheStore keeps values across tests, so each test clears or sets the keys it depends
 * on (Protocol1, JS_VERSION, mainGM, openInstallBindData). Any action that should end the app is
 * run inside ExitTrap.expectExit.
 */
package com.raltelin.shahe.ui.game;

import static com.raltelin.shahe.ui.game.StartChainTest.popup;
import static com.raltelin.shahe.ui.game.StartChainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.jy.b_100725_x.R;
import com.raltelin.shahe.model.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import analytics.event.AnalyticsEvent;
import app.game.dialog.AntiAddictionDialog;
import app.game.dialog.ExitGamePop;
import app.game.dialog.MessageDialog;
import app.game.dialog.UpdateDialog;
import app.game2.CacheStore;
import app.tasks.OverlayPopup;
import app.telemetry.FileConfig;
import app.ui.gamebox.H5View;
import boxserver.BoxServer;
import testutil.ExitTrap;

/** The jobs of the main screen, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private BoxServer server;

    @Before
    public void setUp() {
        server = BoxServer.start();
        server.pointAppHere();
    }

    @After
    public void tearDown() {
        // end() runs before stop() because it first waits for the app's running HTTP calls to
        // finish, and those need the server to answer.
        StartChainTest.end();
        server.stop();
        CacheStore.getKv().removeValueForKey("mainGM"); // the stand-in KV outlives a test
    }

    private static void idle() {
        // idle runs only the tasks that are already due. Anything that waits on a server answer or
        // a delay uses waitFor or idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A start with the agreement accepted earlier (firstRun: not yet). */
    private static ActivityController<MainActivity> launch(Intent intent, boolean firstRun) {
        // Protocol1 records an accepted agreement. Removing it makes the start show the agreement
        // dialog, and setting it to TRUE skips the dialog.
        if (firstRun) {
            CacheStore.getKv().removeValueForKey("Protocol1");
        } else {
            CacheStore.putCache("Protocol1", Boolean.TRUE);
        }
        return StartChainTest.launch(intent);
    }

    private static void back(MainActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    /**
     * Builds a version answer with versionCode 2 and a download URL on the server. With
     * forceUpdate 1 the update dialog hides its cancel button; with 0 it keeps it.
     */
    private String version(int forceUpdate) {
        return "{\"code\":1,\"msg\":\"成功\",\"data\":{\"versionCode\":2,\"version\":\"2.0\",\"url\":\""
                + server.url("/files/box.apk") + "\",\"describe\":\"新的版本\",\"forceUpdate\":" + forceUpdate + "}}";
    }

    @Test
    public void theAgreementIsAskedOnceAgreeGoesOnDisagreeExitsAndAFailureOffersRetryOrClose() {
        launch(null, true);
        // agreement() picks out the dialog by its confirm view, so dialogs left by other work do
        // not match.
        waitFor(() -> StartChainTest.agreement() != null);
        Dialog agreement = StartChainTest.agreement();
        assertEquals("温馨提示", text(agreement.findViewById(R.id.tv_ui_title)));
        String message = text(agreement.findViewById(R.id.tv_message_message));
        assertTrue(message, message.contains("《用户协议》") && message.contains("《用户隐私政策》"));
        agreement.findViewById(R.id.tv_ui_confirm).performClick();
        // Agreeing moves the chain on to the version request, so the first version call shows the
        // tap took effect.
        waitFor(() -> !server.received("version").isEmpty());
        assertEquals(Boolean.TRUE, CacheStore.getCache("Protocol1", false));

        // The next start goes on without the dialog.
        StartChainTest.launch(null);
        // The count of 2 includes the first start's request, because the server's log covers the
        // whole test.
        waitFor(() -> server.received("version").size() == 2);
        assertEquals(2, server.received("version").size());
        assertNull(StartChainTest.agreement());

        launch(null, true);
        waitFor(() -> StartChainTest.agreement() != null);
        // Tapping cancel on the agreement ends the app.
        ExitTrap.expectExit(() -> StartChainTest.agreement().findViewById(R.id.tv_ui_cancel).performClick());

        // With the agreement request failing, the start shows a message dialog in place of the
        // agreement.
        server.answer("gameUser/getAgreement", null);
        MainActivity activity = launch(null, true).get();
        waitFor(() -> popup(activity, MessageDialog.class) != null);
        MessageDialog busy = popup(activity, MessageDialog.class);
        assertEquals("网络繁忙，请重试", text(busy.contentView));
        // The request count taken before the tap shows that the cancel button, which retries in
        // this dialog, sent the agreement request again and produced a new dialog. After that,
        // confirm exits.
        int asked = server.received("gameUser/getAgreement").size();
        busy.cancelButton.performClick();
        waitFor(() -> popup(activity, MessageDialog.class) != null && popup(activity, MessageDialog.class) != busy);
        assertTrue(server.received("gameUser/getAgreement").size() > asked);
        ExitTrap.expectExit(() -> popup(activity, MessageDialog.class).confirmButton.performClick());
    }

    @Test
    public void aNewerVersionOffersTheUpdateThatDownloadsAndAsksToInstall() {
        // forceUpdate 0 makes this an optional update, so the cancel button is shown.
        server.answer("version", version(0));
        MainActivity activity = launch(null, false).get();
        waitFor(() -> popup(activity, UpdateDialog.class) != null);
        UpdateDialog update = popup(activity, UpdateDialog.class);
        assertEquals("新的版本", text(update.findViewById(R.id.update_content)));
        assertEquals(View.VISIBLE, update.cancelButton.getVisibility());
        // Cancel goes on to the JS file, whose answer (code 300) shows the same dialog.
        server.answer("gamehall/getJsFile", "{\"code\":300,\"msg\":\"更新\",\"update\":"
                + GsonUtils.getGson().toJsonTree(update.appVersion) + "}");
        // The count taken before cancel shows that cancelling moved the chain on to the JS file
        // request.
        int asked = server.received("gamehall/getJsFile").size();
        update.cancelButton.performClick();
        waitFor(() -> popup(activity, UpdateDialog.class) != null && popup(activity, UpdateDialog.class) != update);
        assertTrue(server.received("gamehall/getJsFile").size() > asked);
        assertEquals("新的版本", text(popup(activity, UpdateDialog.class).findViewById(R.id.update_content)));

        Application app = RuntimeEnvironment.getApplication();
        // Allowing package installs lets the forced download end in the install intent that the
        // test waits for.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        server.answer("version", version(1));
        MainActivity forced = launch(null, false).get();
        waitFor(() -> popup(forced, UpdateDialog.class) != null);
        UpdateDialog force = popup(forced, UpdateDialog.class);
        assertEquals(View.GONE, force.cancelButton.getVisibility());
        List<String> texts = new ArrayList<>();
        // Recording every text the confirm button takes shows that the progress reached 100%
        // before the finish text replaced it. A single read at the end could not show that.
        force.confirmButton.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        force.confirmButton.performClick();
        // The package installer intent is started only once the download is done, so its arrival
        // marks the end of the download.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(texts.toString(), texts.contains("正在下载 100%"));
        assertEquals("下载完成，点击安装", text(force.confirmButton));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(force.apkFile.length() > 0);
    }

    @Test
    public void aNewerJsFileIsStoredInPublicJsResBeforeInitRunsAndAFailedDownloadIsTriedAgain() throws Exception {
        // Clearing JS_VERSION and deleting the file make any served version count as newer. The
        // first download is failed, so the file must still be missing after the start.
        CacheStore.getKv().removeValueForKey("JS_VERSION");
        File js = new File(FileConfig.rootDir + "publicJsRes" + File.separator + "codeforapp.js");
        js.delete();
        String file = "window.boxJs = {version: 1};\n";
        server.answer("files/codeforapp.js", null);
        MainActivity activity = StartChainTest.start(server, null);
        assertFalse(js.exists());
        // From here the server serves the file, so the check triggered from the menu page can
        // succeed.
        server.answer("files/codeforapp.js", file);
        ((H5View) activity.leftMenuPopup.contentView).new JsBridge().updateApp("{\"versionCode\":1}"); // the next check
        // The content is compared only once the whole file has been written.
        waitFor(() -> js.length() == file.length());
        assertEquals(file, new String(Files.readAllBytes(js.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, CacheStore.getKv().decodeInt("JS_VERSION"));
        // The remaining asserts show that the start chain still completed despite the failed first
        // download.
        assertFalse(server.received("gameStart").isEmpty());
        assertTrue(activity.getComModel().drawerOpen.hasObservers());
        assertTrue(activity.leftMenuPopup.contentView instanceof H5View);
        assertSame(activity.pagerAdapter, activity.mBinding.viewPager.getAdapter());
    }

    @Test
    public void theFirstGameIsTheCachedMainGameANewIntentOpensAnotherAndAFailureOffersRetryOrExit() {
        // mainGM holds a game with only an id. With no saved games, the start opens this cached
        // game, as the getGameById request for 43 shows.
        CacheStore.getKv().encode("mainGM", GsonUtils.fromJson("{\"id\":\"43\"}", Game.class));
        CacheStore.saveGames(new ArrayList<>());
        MainActivity activity = StartChainTest.start(server, null);
        assertEquals("43", server.received("gamehall/getGameById").get(0).params.get("gameId"));
        assertEquals("43", activity.getComModel().selectedGame.getValue().getGameId());
        assertEquals(View.VISIBLE, activity.mBinding.floatBallView.getVisibility());
        assertNotNull(activity.floatPopup);

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("box://open?gameId=42")));
        waitFor(() -> activity.gameViews.size() == 2);
        assertEquals("42", activity.getComModel().selectedGame.getValue().getGameId());
        assertEquals(1, activity.mBinding.viewPager.getCurrentItem());
        // Each opened game is recorded for the cache clean.
        assertEquals(2, CacheStore.getCachedGames().size());

        // With getGameById failing, a start for game 42 shows the load-failure dialog. There
        // confirm retries and cancel exits.
        server.answer("gamehall/getGameById", null);
        MainActivity failing = launch(new Intent().putExtra("gameId", "42"), false).get();
        waitFor(() -> popup(failing, MessageDialog.class) != null);
        MessageDialog dialog = popup(failing, MessageDialog.class);
        H5View menu = (H5View) failing.leftMenuPopup.contentView;
        menu.new JsBridge().getUserInfo(""); // the login page asks before any game is selected
        idle();
        // The menu page is still answered through sendUserInfo, even though no game has loaded.
        assertTrue(shadowOf(menu.getBoxBind().webView).getLastLoadedUrl().startsWith("javascript:sendUserInfo("));
        assertEquals("游戏加载失败", text(dialog.contentView));
        assertEquals("退出", text(dialog.cancelButton));
        // The request count taken before confirm proves that the retry sent getGameById again.
        int asked = server.received("gamehall/getGameById").size();
        dialog.confirmButton.performClick();
        waitFor(() -> popup(failing, MessageDialog.class) != null && popup(failing, MessageDialog.class) != dialog);
        assertTrue(server.received("gamehall/getGameById").size() > asked);
        ExitTrap.expectExit(() -> popup(failing, MessageDialog.class).cancelButton.performClick());
    }

    @Test
    public void theFloatListShowsTheOpenedGamesATapSelectsOneAndASecondGameLeavesOneBall() {
        // The gameId extra makes 42 the game opened at the start.
        MainActivity activity = StartChainTest.start(server, new Intent().putExtra("gameId", "42"));
        H5View.JsBridge menu = ((H5View) activity.leftMenuPopup.contentView).new JsBridge();
        OverlayPopup first = activity.floatPopup;
        first.contentView.performClick(); // the ball opens the drawer, the menu page closes it
        menu.closeDrawer("");
        idle();
        // Once the drawer closes, the same ball popup shows again.
        assertTrue(first.showing);
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW).putExtra("gameId", "43")); // a launcher shortcut
        ViewGroup list = activity.mBinding.floatList;
        // The float list has one row per opened game, in the order they were opened: 42 first,
        // then 43.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Sword Shadow", text(list.getChildAt(0).findViewById(R.id.tvGName)));
        assertEquals("Star Sea", text(list.getChildAt(1).findViewById(R.id.tvGName)));
        // Tapping the first row selects game 42 and moves the pager back to page 0.
        list.getChildAt(0).performClick();
        idle();
        assertEquals("42", activity.getComModel().selectedGame.getValue().getGameId());
        assertEquals(0, activity.mBinding.viewPager.getCurrentItem());
        // After the switch, floatPopup is a different popup from first. When the drawer closes,
        // only it returns, so two games still leave a single ball.
        OverlayPopup ball = activity.floatPopup;
        ball.contentView.performClick();
        idle();
        assertFalse(first.showing || ball.showing);
        menu.closeDrawer("");
        idle();
        assertTrue(ball.showing);
        assertFalse(first.showing);
    }

    @Test
    public void backClosesTheDrawerElseTheQuitPopupCancelsOrExits() {
        MainActivity activity = StartChainTest.start(server, null);
        // With the drawer open, back closes it and sets no active popup.
        activity.getComModel().drawerOpen.setValue(true);
        back(activity);
        assertFalse(activity.leftMenuPopup.showing);
        assertEquals(null, activity.activePopup);

        // With nothing open, back shows the quit popup.
        back(activity);
        ExitGamePop pop = (ExitGamePop) activity.activePopup;
        waitFor(() -> pop.getExitList().getChildCount() == 2);
        View last = pop.getExitList().getChildAt(1);
        // The second entry must have a width and fit within the list's width.
        assertTrue(last.getWidth() > 0 && last.getRight() <= pop.getExitList().getWidth());
        pop.getCancelText().performClick();
        // The popup closes only after a delay, so the looper is advanced 200 ms before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(pop.isShow());

        back(activity);
        ExitGamePop quit = (ExitGamePop) activity.activePopup;
        // Each back press builds a new ExitGamePop, not the one that was cancelled.
        assertNotSame(pop, quit);
        ExitTrap.expectExit(() -> {
            quit.getConfirmText().performClick();
            idle();
        });
    }

    @Test
    public void code400OpensTheLoginMenuAnd501ShowsTheAntiAddictionCountdownThatExits() {
        MainActivity activity = StartChainTest.start(server, null);
        H5View menu = (H5View) activity.leftMenuPopup.contentView;
        // Back sends the advise request. A 400 answer opens the menu drawer and tells the page
        // that the token failed.
        server.answer("gamehall/advise", "{\"code\":400,\"msg\":\"登录失效\"}");
        back(activity);
        waitFor(() -> activity.leftMenuPopup.showing);
        assertTrue(activity.leftMenuPopup.showing);
        assertEquals("javascript:sendTokenFailed('')", shadowOf(menu.getBoxBind().webView).getLastLoadedUrl());

        server.answer("gamehall/advise", "{\"code\":501,\"msg\":\"防沉迷\"}");
        // The first back closes the drawer opened by the 400 answer, and the second sends advise
        // again, which now answers 501.
        back(activity);
        back(activity);
        waitFor(() -> popup(activity, AntiAddictionDialog.class) != null);
        AntiAddictionDialog dialog = popup(activity, AntiAddictionDialog.class);
        // The countdown starts at 15, so advancing the looper 16 seconds lets it run out, and that
        // exits the app.
        assertEquals("退出游戏(15)", text(dialog.cancelView));
        ExitTrap.expectExit(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)));
    }

    @Test
    public void theInstallBindDataGoesWithEachRequestAndAStayOf3sIsTracked() throws Exception {
        // Cleared so that the wait below can only end when this start writes the bind data.
        CacheStore.getKv().removeValueForKey("openInstallBindData");
        ActivityController<MainActivity> controller = launch(null, false);
        waitFor(() -> !"".equals(CacheStore.getCache("openInstallBindData", "")));
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> !server.received("gamehall/advise").isEmpty());
        // The cached bind data goes out as a header on the advise request.
        assertEquals("{\"inviter\":\"7\"}", server.received("gamehall/advise").get(0).headers.get("openInstallBindData"));

        List<AnalyticsEvent> events = Analytics.EventBus.INSTANCE.analytics.events;
        // A resume followed by a pause shorter than 3 s adds no event and only logs "less than
        // 3s".
        controller.pause();
        int tracked = events.size();
        ShadowLog.clear();
        controller.resume().pause();
        assertEquals(tracked, events.size());
        assertTrue(ShadowLog.getLogsForTag("KS_LOG_1.0.13").stream().anyMatch(log -> log.msg.contains("less than 3s")));
        controller.resume();
        // A real sleep rather than looper time. The 3000 ms check below can pass only if the stay
        // is measured on a clock that real time advances.
        Thread.sleep(3000);
        controller.pause();
        AnalyticsEvent stay = events.get(events.size() - 1);
        assertEquals("EVENT_GAME_REPORT_DURATION", stay.name);
        assertTrue(stay.duration >= 3000);
    }

    /** Opens the quit popup, asks for the code with ten taps and enters it. */
    private static void unlock(MainActivity activity, boolean deviceInfo) {
        // Ten taps on a bottom icon show the code as a toast, and ten taps on the bottom text open
        // the input dialog. The left icon with confirm opens bottomRightPopup; the right icon with
        // cancel opens topRightPopup.
        back(activity);
        ExitGamePop pop = (ExitGamePop) activity.activePopup;
        tap(deviceInfo ? pop.getBottomRightIcon() : pop.getBottomLeftIcon(), 10);
        idle();
        String code = ShadowToast.getTextOfLatestToast();
        tap(pop.getBottomText(), 10);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.tv_input_message)).setText(code);
        input.findViewById(deviceInfo ? R.id.tv_cancel : R.id.tv_confirm).performClick();
        idle();
    }

    @Test
    public void theHiddenCodesOpenTheLogAndDeviceWindowsTheCloseTapsCloseThemAndPortraitClosesTheDrawer() {
        MainActivity activity = StartChainTest.start(server, null);
        unlock(activity, false);
        assertTrue(activity.bottomRightPopup.showing);
        unlock(activity, true);
        assertTrue(activity.topRightPopup.showing);
        back(activity);
        ExitGamePop pop = (ExitGamePop) activity.activePopup;
        // Ten taps on the left title icon close bottomRightPopup, and ten on the right title icon
        // close topRightPopup.
        tap(pop.getLeftTitleIcon(), 10);
        idle();
        assertFalse(activity.bottomRightPopup.showing);
        tap(pop.getRightTitleIcon(), 10);
        idle();
        assertFalse(activity.topRightPopup.showing);

        activity.getComModel().drawerOpen.setValue(true);
        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Turning to portrait closes an open drawer.
        activity.onConfigurationChanged(portrait);
        assertFalse(activity.leftMenuPopup.showing);
    }
}
