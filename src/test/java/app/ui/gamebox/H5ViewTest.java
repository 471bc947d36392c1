/*
 * Exercises the left-menu web page through its $App JsBridge. Each test calls a bridge method
 * directly, lets the main looper run, and reads back either the URL the page's web view last
 * loaded, which is often a javascript: call carrying the reply, or the resulting state in the
 * activity, its view model, dialogs, toasts, the package manager or the local BoxServer. setUp
 * starts the server and the activity through the shared start chain and makes a bridge on the
 * H5View held by the left-menu popup. tearDown waits for the game pages, ends the chain and clears
 * the stored user and three stored keys. Game pages load their files in the background, so tests
 * that open games wait for them before checking.
 */
package app.ui.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jy.b_100725_x.R;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;
import com.raltelin.shahe.ui.game.StartChainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

import app.game.GameView;
import app.game.dialog.AntiAddictionDialog;
import app.game.dialog.GameCachePop;
import app.game.dialog.GameSetDialog;
import app.game.dialog.UpdateDialog;
import app.game2.CacheStore;
import app.tasks.OverlayPopup;
import app.tasks.TouchListener;
import boxserver.BoxServer;
import testutil.ExitTrap;

/** The left-menu page: what it loads and what its $App bridge calls send back to it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5ViewTest {
    private BoxServer server;
    private MainActivity activity;
    private H5View h5;
    private H5View.JsBridge page;

    @Before
    public void setUp() {
        server = BoxServer.start();
        server.pointAppHere();
        activity = StartChainTest.start(server, null);
        h5 = (H5View) activity.leftMenuPopup.contentView;
        // JsBridge is an inner class, so it is created from this H5View instance and every call
        // through it acts on that view.
        page = h5.new JsBridge();
    }

    @After
    public void tearDown() {
        awaitPages(); // no page's background work may reach the main looper of the next test
        StartChainTest.end();
        // the stand-in KV outlives a test: the next start is again a first one, with no user
        CacheStore.saveUser(null);
        for (String key : new String[] {"JSON_USER", "JSON_LOCAL_INFO", "mainGM"}) {
            CacheStore.getKv().removeValueForKey(key);
        }
        server.stop();
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock and runs whatever falls due, so delayed posts
        // and timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until every open page is set up and loaded (its files come in the background). */
    private void awaitPages() {
        // A game page counts as loaded once its web view has any last-loaded URL; waitFor polls
        // until every page has one.
        StartChainTest.waitFor(() -> activity.gameViews.stream()
                .allMatch(game -> shadowOf(((GameView) game).getWebView()).getLastLoadedUrl() != null));
    }

    private String lastUrl() {
        // A bridge call may post its reply, so the looper is idled before the web view's last URL
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(h5.getBoxBind().webView).getLastLoadedUrl();
    }

    /** The part of a javascript:fn('arg') call between the quotes. */
    private String argument(String js, String function) {
        assertTrue(js, js.startsWith("javascript:" + function + "('"));
        // Trace: "javascript:fn('abc')" yields "abc", the text between the first and the last
        // single quote; a quote inside the argument stays part of the result.
        return js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\''));
    }

    /** The user and game info of the last javascript:sendUserInfo("base64") call. */
    private JsonObject sentUserInfo() {
        String js = lastUrl();
        assertTrue(js, js.startsWith("javascript:sendUserInfo(\""));
        // The text between the first "(" and the final ")" is a JSON string literal; parsing it
        // removes the quotes to give the base64 text, and decoding that gives the JSON object.
        String base64 = JsonParser.parseString(js.substring(js.indexOf('(') + 1, js.length() - 1)).getAsString();
        return JsonParser.parseString(new String(Base64.decode(base64, Base64.DEFAULT))).getAsJsonObject();
    }

    private Game opened(int index) {
        // Index 0 is the game the activity starts with; its JSON is reused to reopen, close or
        // share it.
        return activity.getComModel().openedGames.get(index);
    }

    private String selectedId() {
        return activity.getComModel().selectedGame.getValue().getGameId();
    }

    private GameView gamePage() {
        // The shown game page is the one at the view pager's current index.
        return (GameView) activity.gameViews.get(activity.mBinding.viewPager.getCurrentItem());
    }

    private static String pageUrl(GameView game) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game.getWebView()).getLastLoadedUrl();
    }

    private <T> T popup(Class<T> type) {
        return StartChainTest.popup(activity, type);
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginPageOnThisMachineThenBoxPageOnRefresh() {
        String login = lastUrl();
        // On a first start with no user, the menu is expected to load the login page with the
        // device info passed as a JSON "info" query parameter.
        assertTrue(login, login.startsWith(server.url("/pages/login.html?newLogin=1&info=")));
        JsonObject info = JsonParser.parseString(Uri.parse(login).getQueryParameter("info")).getAsJsonObject();
        assertEquals(CacheStore.getDeviceId(), info.get("deviceId").getAsString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, h5.getBoxBind().webView.getSettings().getMixedContentMode());
        // refresh switches to the menu page, and loginOut goes back to the login page.
        page.refresh();
        assertEquals(server.url("/pages/menu.html"), lastUrl());
        page.loginOut();
        assertTrue(lastUrl().startsWith(server.url("/pages/login.html")));
    }

    @Test
    public void theUserAndTheGameGoToThePageAndTheUserIsKeptUntilLogout() {
        page.getUserInfo("");
        JsonObject info = sentUserInfo();
        assertEquals("42", info.getAsJsonObject("game").get("gameId").getAsString());
        // Before a login the reply carries the game but no "user" key.
        assertFalse(info.has("user"));
        // changeUserInfo stores the user, whose phone is read from the store below, and
        // updateAccountGameInfo comes back to the page as "localGameInfo".
        page.changeUserInfo("{\"id\":\"7\",\"phone\":\"13800000000\"}", true);
        page.updateAccountGameInfo("{\"account\":\"a1\"}");
        page.getUserInfo("");
        info = sentUserInfo();
        assertEquals("7", info.getAsJsonObject("user").get("id").getAsString());
        assertEquals("a1", info.getAsJsonObject("localGameInfo").get("account").getAsString());
        assertEquals("13800000000", CacheStore.getUser().getPhone());
        // A second page is opened so that logout's close-down can be seen: afterwards one page
        // remains, game 42 is selected, and its page has been reloaded exactly once.
        page.openGame(GsonUtils.toJson(opened(0)));
        idle(100);
        awaitPages();
        assertEquals(2, activity.gameViews.size());
        page.loginOut();
        idle(100);
        assertNull(activity.getComModel().user);
        assertNull(CacheStore.getUser());
        assertEquals(1, activity.gameViews.size());
        assertEquals("42", selectedId());
        assertEquals(1, shadowOf(((GameView) activity.gameViews.get(0)).getWebView()).getReloadInvocations()); // reloaded
    }

    @Test
    public void aGameAccountLogsTheGameInIsReportedAndLeavesWhenTheGameRefreshes() {
        page.changeUserInfo("{\"id\":\"7\"}", false);
        // Expected effects: the small account id reaches the game page through receiveUserInfo,
        // the game account info is stored under JSON_LOCAL_INFO, and one gameAccount request
        // carries the user and game ids.
        page.saveAccountGameInfo("{\"gameAccountInfo\":{\"account\":\"a1\"},\"smallAccount\":{\"id\":\"sa1\"}}");
        StartChainTest.waitFor(() -> server.received("gameAccount").size() == 1);
        assertEquals("javascript:receiveUserInfo('sa1')", pageUrl(gamePage()));
        assertEquals("{\"account\":\"a1\"}", CacheStore.getKv().decodeString("JSON_LOCAL_INFO"));
        assertEquals("7", server.received("gameAccount").get(0).params.get("userId"));
        assertEquals("42", server.received("gameAccount").get(0).params.get("gameId"));
        page.loginThirdGame("{\"smallAccount\":{\"id\":\"sa2\"}}");
        StartChainTest.waitFor(() -> server.received("gameAccount").size() == 2);
        assertEquals("javascript:receiveUserInfo('sa2')", pageUrl(gamePage()));
        // The reload count is taken first so that refreshGame can be shown to add exactly one
        // reload; the page is also told through gameUserLoginOut that the last small account, sa2,
        // has left game 42.
        int reloads = shadowOf(gamePage().getWebView()).getReloadInvocations();
        page.refreshGame("");
        JsonObject left = JsonParser.parseString(argument(lastUrl(), "gameUserLoginOut")).getAsJsonObject();
        assertEquals("sa2", left.get("id").getAsString());
        assertEquals("42", left.get("gameId").getAsString());
        assertEquals(reloads + 1, shadowOf(gamePage().getWebView()).getReloadInvocations());
    }

    @Test
    public void openGameCopiesAnOpenGameLoadsAnotherAndChangeGameSelectsAnOpenOne() {
        page.loginLoadComplete("");
        // Reopening a game that is already open adds a copy under the suffixed id "42_0" and
        // selects it; sendCurGame carries that copy as base64 JSON.
        page.openGame(GsonUtils.toJson(opened(0)));
        idle(100);
        assertEquals(2, activity.gameViews.size());
        assertEquals("42_0", selectedId());
        JsonObject sent = JsonParser.parseString(new String(Base64.decode(argument(lastUrl(), "sendCurGame"),
                Base64.DEFAULT))).getAsJsonObject();
        assertEquals("42_0", sent.getAsJsonObject("currentGame").get("id").getAsString());
        // An id that is not open yet is fetched from the server through getGameById before its
        // page is added, hence the wait for a third page.
        page.openGame("{\"id\":\"43\"}");
        StartChainTest.waitFor(() -> activity.gameViews.size() == 3);
        List<BoxServer.Received> loads = server.received("gamehall/getGameById");
        assertEquals("43", loads.get(loads.size() - 1).params.get("gameId"));
        assertEquals("43", selectedId());
        // changeGame only selects a page that is already open, so the pager returns to index 0.
        page.changeGame(GsonUtils.toJson(opened(0)));
        idle(100);
        assertEquals("42", selectedId());
        assertEquals(0, activity.mBinding.viewPager.getCurrentItem());
        // With three pages open, a fourth is refused with a toast and the count stays at 3.
        page.openGame(GsonUtils.toJson(opened(0)));
        assertEquals("最多开启3个游戏", toast());
        assertEquals(3, activity.gameViews.size());
    }

    @Test
    public void exitGameClosesAPageWhenConfirmedButNeverTheLastOne() {
        // With a single page open, exit is refused with a toast.
        page.exitGame(GsonUtils.toJson(opened(0)));
        assertEquals("无法退出了", toast());
        page.openGame(GsonUtils.toJson(opened(0)));
        idle(100);
        awaitPages();
        // Closing the copy at index 1 needs the dialog's confirm button; afterwards only 42
        // remains, and it is selected.
        page.exitGame(GsonUtils.toJson(opened(1)));
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        idle(100);
        assertEquals(1, activity.gameViews.size());
        assertEquals("42", opened(0).getGameId());
        assertEquals("42", selectedId());
    }

    @Test
    public void setMainGameAsksThenKeepsTheGameForTheNextStartOrReopensTheMenu() {
        String star = "{\"id\":\"43\",\"gameName\":\"Star Sea\"}";
        // The menu hides while the GameSetDialog asks. Confirming stores 43 as the main game and
        // reopens the menu; cancelling closes the dialog and reopens the menu.
        page.setMainGame(star);
        idle(100);
        assertFalse(activity.leftMenuPopup.showing);
        popup(GameSetDialog.class).findViewById(R.id.tvConfirm).performClick();
        idle(200);
        assertEquals("已设置为主游戏", toast());
        // An intent without extras is expected to fall back to the stored main game.
        assertEquals("43", MainActivity.getGameIdFromIntent(new Intent(), false));
        assertTrue(activity.leftMenuPopup.showing);
        page.setMainGame(star);
        idle(100);
        popup(GameSetDialog.class).findViewById(R.id.tvCancel).performClick();
        idle(200);
        assertNull(popup(GameSetDialog.class));
        assertTrue(activity.leftMenuPopup.showing);
    }

    @Test
    public void taskShowShowsOrHidesTheTaskFloatThatOpensTheMenu() {
        // taskShow(1) shows the task float and stores 1 under TASK_SHOW_TYPE, tapping the float
        // opens the menu, and taskShow(0) hides it.
        page.taskShow(1);
        idle(100);
        assertTrue(activity.taskPopup.showing);
        assertEquals(1, CacheStore.getCache("TASK_SHOW_TYPE", 0));
        activity.taskPopup.contentView.performClick();
        idle(100);
        assertTrue(activity.leftMenuPopup.showing);
        page.taskShow(0);
        idle(100);
        assertFalse(activity.taskPopup.showing);
    }

    @Test
    public void theMenuGoesToAWindowOrFullScreenAndTakesTheKeyboardOrNot() {
        OverlayPopup menu = activity.leftMenuPopup;
        int width = ScreenUtils.getScreenWidth();
        page.changeFrameToWindow("");
        idle(100);
        // Trace: window mode is 30% of the screen width wide and 55% of that wide, both truncated
        // by the int cast; for a width of 1080 that is 324 by (int) 178.2 = 178.
        assertEquals((int) (width * 0.3), menu.layoutParams.width);
        assertEquals((int) (width * 0.3 * 0.55), menu.layoutParams.height);
        page.changeFrameToScreen("");
        idle(100);
        assertEquals(width, menu.layoutParams.width);
        assertEquals(ScreenUtils.getScreenHeight(), menu.layoutParams.height);
        // Full-screen mode takes the whole screen and gives the touch view a TouchListener.
        assertTrue(shadowOf(menu.touchView).getOnTouchListener() instanceof TouchListener);
        page.openSoftInputMode("0");
        idle(100);
        // "0" keeps FLAG_NOT_FOCUSABLE set so the menu cannot take the keyboard, and "1" clears
        // it.
        assertNotEquals(0, menu.layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        page.openSoftInputMode("1");
        idle(100);
        assertEquals(0, menu.layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Test
    public void theMenuHearsItOpenAndCloseTheTokenFailAndTheKeyboardRise() {
        activity.floatPopup.contentView.performClick(); // the float ball opens the menu
        // Opening and closing the menu are reported to the page as closeBox with '0' and '8';
        // closing shows the float ball again.
        assertEquals("javascript:closeBox('0')", lastUrl());
        assertTrue(activity.leftMenuPopup.showing);
        GameView.JsBridge game = (GameView.JsBridge) shadowOf(gamePage().getWebView()).getJavascriptInterface("$App");
        // A token failure reported by the game page's own bridge is forwarded to the menu page.
        game.onUserInfoError("");
        assertEquals("javascript:sendTokenFailed('')", lastUrl());
        page.closeDrawer("");
        assertEquals("javascript:closeBox('8')", lastUrl());
        assertTrue(activity.floatPopup.showing);
        page.showLoginBtn("");
        // showLoginBtn goes the other way, from the menu to the game page.
        assertEquals("javascript:receiveLoginBtnShow('')", pageUrl(gamePage()));
        // the keyboard rises: the window's visible frame is 800 px shorter than the screen
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Shortening the display by 800 px and dispatching a global layout makes the content
        // shorter than the screen, and the page is expected to receive a non-zero keyboard value.
        shadowOf(display).setHeight(display.getHeight() - 800);
        activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(lastUrl(), lastUrl().startsWith("javascript:keyboard('"));
        assertNotEquals("javascript:keyboard('0')", lastUrl());
    }

    @Test
    public void thePageOpensWebLinksSharesAGameCopiesACodeAndShowsAToast() {
        page.startBrowser("ftp://example.org/file");
        // A non-web scheme starts nothing, while an https link opens through ACTION_VIEW.
        assertNull(shadowOf(activity).getNextStartedActivity());
        page.startBrowser("https://example.org/news");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());
        page.changeUserInfo("{\"id\":\"7\"}", false);
        page.shareGame("42");
        idle(100);
        // The share goes through a chooser whose EXTRA_INTENT holds the text; the user id "7" set
        // just above is the last part of the expected info value.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://files.example/sb/splash.html?info=42_100725_7", text.getStringExtra(Intent.EXTRA_TEXT));
        page.copyCode("CODE-1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyCode puts the code on the clipboard and confirms it with a toast.
        assertEquals("CODE-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        page.showToast("欢迎");
        assertEquals("欢迎", toast());
    }

    @Test
    public void launchAppOpensTheShopAndTellsThePageWhetherItIsInstalled() {
        String shop = "com.mc.yyshop.new";
        page.launchApp("shop");
        // Before the package is installed the page is told '0' and nothing can be launched.
        assertEquals("javascript:decidePull('0')", lastUrl());
        PackageInfo installed = new PackageInfo();
        installed.packageName = shop;
        shadowOf(activity.getPackageManager()).installPackage(installed);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = shop;
        launcher.activityInfo.name = shop + ".Main";
        // The launcher activity is registered for the MAIN/LAUNCHER intent limited to the package,
        // the lookup that lets launchApp report '1' and start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(shop), launcher);
        page.launchApp("shop");
        assertEquals("javascript:decidePull('1')", lastUrl());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(shop + ".Main", started.getComponent().getClassName());
    }

    /** Runs the main looper for a second of real time: a looping check would ask again in it. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 100 ms of looper time and a 100 ms real sleep give both looper-delayed
        // work and background threads a second, so a repeated request would show up in the counts.
        for (int i = 0; i < 10; i++) {
            idle(100);
            Thread.sleep(100);
        }
    }

    @Test
    public void updateAppChecksTheJsFileOnceOrOffersTheNewerVersionUntilLater() throws InterruptedException {
        // The server keeps the requests of the start-up, so the counts are taken before the call
        // and compared afterwards.
        int asked = server.received("gamehall/getJsFile").size();
        int started = server.received("gameStart").size();
        // versionCode 1 is expected to offer no update: exactly one js file check is made and no
        // gameStart is sent.
        page.updateApp("{\"versionCode\":1,\"version\":\"1.0\",\"url\":\"" + server.url("/files/box.apk") + "\"}");
        StartChainTest.waitFor(() -> server.received("gamehall/getJsFile").size() > asked);
        settle();
        assertEquals(asked + 1, server.received("gamehall/getJsFile").size());
        assertEquals(started, server.received("gameStart").size());

        // versionCode 2 shows an UpdateDialog; choosing later is expected to check the js file
        // once more and leave no dialog behind.
        page.updateApp("{\"versionCode\":2,\"version\":\"2.0\",\"url\":\"" + server.url("/files/box.apk") + "\"}");
        idle(100);
        UpdateDialog update = popup(UpdateDialog.class);
        assertTrue(update.isShow());
        update.cancelButton.performClick(); // 以后再说
        StartChainTest.waitFor(() -> server.received("gamehall/getJsFile").size() > asked + 1);
        settle();
        assertEquals(asked + 2, server.received("gamehall/getJsFile").size());
        assertFalse(update.isShow());
        assertNull(popup(UpdateDialog.class));
    }

    @Test
    public void antiAddictionCountsDownThenEndsTheApp() {
        page.antiAddiction("");
        idle(100);
        AntiAddictionDialog dialog = popup(AntiAddictionDialog.class);
        // The countdown starts at 15 and reads 10 after 5 s; 11 more seconds let it run out and
        // end the process, which ExitTrap catches.
        assertEquals("退出游戏(15)", dialog.cancelView.getText().toString());
        idle(5000);
        assertEquals("退出游戏(10)", dialog.cancelView.getText().toString());
        ExitTrap.expectExit(() -> idle(11000));
    }

    @Test
    public void shortCutAddsALauncherShortcutThatOpensTheGameOrSaysItFailed() throws IOException {
        page.shortCut(GsonUtils.toJson(opened(0)));
        StartChainTest.waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        ShortcutInfo shortcut = shortcuts.getDynamicShortcuts().get(0);
        // The shortcut's id is the game id, and its intent opens MainActivity with that game.
        assertEquals("42", shortcut.getId());
        assertEquals("42", MainActivity.getGameIdFromIntent(shortcut.getIntent(), true));
        assertEquals(MainActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
        // The game 44 request is expected to fail, giving the failure toast and no second
        // shortcut.
        page.shortCut("{\"id\":\"44\",\"gameName\":\"None\",\"gameIcon\":\"" + server.url("/icons/44.png") + "\"}");
        StartChainTest.waitFor(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, shortcuts.getDynamicShortcuts().size());
        // Port 0 picks a free loopback port. The thread reads the request and answers with headers
        // promising 5000 bytes but sends only "part" before closing, so the icon download ends
        // early.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { // the connection drops mid-icon
            new Thread(() -> {
                try (Socket icon = cut.accept()) {
                    icon.getInputStream().read(new byte[8192]);
                    icon.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\npart".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            // The latest toast already reads as a failure, so the wait is for the toast count to
            // grow.
            int toasts = ShadowToast.shownToastCount();
            page.shortCut("{\"id\":\"47\",\"gameName\":\"Cut\",\"gameIcon\":\"http://"
                    + cut.getInetAddress().getHostAddress() + ":" + cut.getLocalPort() + "/47.png\"}");
            StartChainTest.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        }
        assertEquals("创建失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getFilesDir(), "icon/47").exists()); // no part of it stays to be used later
        // A launcher that takes two shortcuts per icon: a third game's replaces one, within the limit.
        shadowOf(shortcuts).setMaxShortcutCountPerActivity(2);
        // With a limit of 2, the shortcut for 45 makes two; the one for 46 must replace one of
        // them so the count stays at 2.
        page.shortCut("{\"id\":\"45\",\"gameName\":\"Five\",\"gameIcon\":\"" + server.url("/icons/42.png") + "\"}");
        StartChainTest.waitFor(() -> shortcuts.getDynamicShortcuts().size() > 1);
        page.shortCut("{\"id\":\"46\",\"gameName\":\"Six\",\"gameIcon\":\"" + server.url("/icons/43.png") + "\"}");
        StartChainTest.waitFor(() -> shortcuts.getDynamicShortcuts().stream().anyMatch(info -> "46".equals(info.getId())));
        assertEquals(2, shortcuts.getDynamicShortcuts().size());
    }

    @Test
    public void cleanOpensTheCacheCleaner() {
        page.clean();
        idle(100);
        assertTrue(popup(GameCachePop.class).isShow());
    }

    @Test
    public void getGamesSendsTheOpenGamesToThePage() {
        // getGames replies through sendCurGame with base64 JSON holding the open games in
        // "gameList" and the selected one as "currentGame".
        page.getGames("");
        String json = new String(Base64.decode(argument(lastUrl(), "sendCurGame"), Base64.DEFAULT));
        JsonObject games = JsonParser.parseString(json).getAsJsonObject();
        assertEquals("Sword Shadow", games.getAsJsonArray("gameList").get(0).getAsJsonObject().get("gameName").getAsString());
        assertEquals("42", games.getAsJsonObject("currentGame").get("id").getAsString());
    }

    @Test
    public void quickChangeStateComesBackToThePage() {
        // The looper runs between the two calls so that the state set by quickChangeGame is stored
        // before it is asked for.
        page.quickChangeGame(1);
        shadowOf(Looper.getMainLooper()).idle();
        page.getQuickChangeState("");
        assertEquals("javascript:sendQuickChangeState('1')", lastUrl());
    }
}
