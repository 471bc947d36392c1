/*
 * Robolectric tests that start the whole app against a local BoxServer and drive game pages
 * through each page's "$App" bridge and the left menu's bridge. They check the URLs each page
 * loaded, its views, files in its cache dir and the requests the server received. Before each
 * test, setUp clears the listed KV keys and starts the server. After each test, tearDown waits
 * until every page has loaded a URL, ends the app, stops the server and clears the keys again.
 * Helpers start the app on one game, open more pages from the menu, fetch through a page's
 * WebViewClient and advance the main looper.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.jy.b_100725_x.R;
import com.nqr.common.tool.ui.GameOldWebView;
import com.raltelin.shahe.model.GameLoading;
import com.raltelin.shahe.model.GameZipInfo;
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
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.game.dialog.GameSetDialog;
import app.game2.AppHelper;
import app.game2.CacheStore;
import app.telemetry.FileConfig;
import app.ui.gamebox.H5View;
import boxserver.BoxServer;

/** The jobs of a game page, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePageTest {
    /** What the stand-in KV keeps across tests, that these tests write or read (a first start). */
    private static final String[] KEYS = {"42", "43", "SEND_ROLE", "mainGM", "user", "JSON_USER", "JSON_LOCAL_INFO", "JS_VERSION"};
    private BoxServer server;
    private MainActivity app;
    private H5View.JsBridge menu;

    @Before
    public void setUp() {
        // Clearing these keys first makes every test see a first start, whatever an earlier test
        // left in the KV.
        Arrays.stream(KEYS).forEach(CacheStore.getKv()::removeValueForKey);
        server = BoxServer.start();
        // Called before any start, so every request the app makes is sent to this server.
        server.pointAppHere();
    }

    @After
    public void tearDown() {
        // app stays null when a test fails before starting. Otherwise every page must have loaded
        // something before the app ends, so that its pending loads finish inside this test.
        if (app != null) { // no page's background work may reach the next test
            StartChainTest.waitFor(() -> app.gameViews.stream().allMatch(page -> lastUrl((GameView) page) != null));
        }
        StartChainTest.end();
        server.stop();
        Arrays.stream(KEYS).forEach(CacheStore.getKv()::removeValueForKey);
    }

    /** The app started with that game, whose page has loaded its URL. */
    private GameView start(String gameId) {
        app = StartChainTest.start(server, new Intent(Intent.ACTION_VIEW).putExtra("gameId", gameId));
        // JsBridge is an inner class of the left menu's H5View, so it is built on that view and
        // its calls act on this app.
        menu = ((H5View) app.leftMenuPopup.contentView).new JsBridge();
        return page(0);
    }

    /**
     * The left menu's page opens a game (a copy of an open one); its page, returned as soon as its
     * set-up (WebTask 3) ran, before the main looper runs anything that follows it.
     */
    private GameView open(String json) {
        // The size before the call is the index the new page gets, since pages are appended to
        // gameViews.
        int count = app.gameViews.size();
        menu.openGame(json);
        StartChainTest.waitFor(() -> app.gameViews.size() > count);
        GameView page = page(count);
        // Each pass moves the clock to the next scheduled task and runs only that task. The loop
        // therefore stops right after the task that puts the WebView into webContainer, and later
        // tasks stay queued for the test.
        while (page.binding.webContainer.getChildCount() == 0) { // one task at a time
            SystemClock.setCurrentTimeMillis(Math.max(SystemClock.uptimeMillis(),
                    shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return page;
    }

    private GameView page(int index) {
        return (GameView) app.gameViews.get(index);
    }

    private String gameUrl(String gameId) {
        // The URL a page is expected to load for a game: its indexapp.html on this server with
        // providerId=1001 appended.
        return server.url("/games/" + gameId + "/indexapp.html") + "?providerId=1001";
    }

    private static GameView.JsBridge bridge(GameView page) {
        // The page registers its bridge under "$App"; the shadow hands back that object so tests
        // can call it as the page's script would.
        return (GameView.JsBridge) shadowOf(page.getWebView()).getJavascriptInterface("$App");
    }

    private static String lastUrl(GameView page) {
        // Includes javascript: URLs, which is how the tests read which callback a page received
        // last.
        return shadowOf(page.getWebView()).getLastLoadedUrl();
    }

    private static void idle(long millis) {
        // Runs every main-looper task that falls due within millis, moving the clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the condition and fails if it doesn't come. */
    private static void await(BooleanSupplier done) {
        StartChainTest.waitFor(done);
        // waitFor returns when done holds or time runs out; this check turns a timeout into a
        // failure.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** What the page's WebView gets for a GET of url. */
    private static byte[] fetch(GameView page, String url) throws Exception {
        Uri uri = Uri.parse(url);
        // A GET request with no headers, not for the main frame, handed straight to the page's
        // WebViewClient as the WebView would hand it.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // The client must answer with a response here; a null answer makes the test fail with a
        // NullPointerException.
        try (InputStream in = shadowOf(page.getWebView()).getWebViewClient().shouldInterceptRequest(page.getWebView(), request).getData()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void thePageLoadsItsStartUrlShowsProgressUntilThePageEndsItAndCopiesShareTheCache() {
        GameView page = start("42");
        assertEquals(gameUrl("42"), lastUrl(page));
        // The page's WebView must refuse mixed http content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getWebView().getSettings().getMixedContentMode());
        assertEquals("游戏资源加载中...", page.binding.messageText.getText().toString());
        assertTrue(page.binding.processText.getText().toString().endsWith("%"));
        // The page's isSimulator call ends the loading view: after 500 ms both the loading and the
        // error layouts are hidden.
        bridge(page).isSimulator("");
        idle(500);
        assertFalse(page.binding.loadingLayout.isShown());
        assertFalse(page.binding.errorView.isShown());
        // Opening game 42 again gives a copy. Its id gets the source suffix "_0", but its bridge
        // still reports "42" and it shares the first page's cache dir, so cache.zip is downloaded
        // only once.
        GameView copy = open("{\"id\":\"42\",\"source\":\"0\"}");
        await(() -> gameUrl("42").equals(lastUrl(copy)));
        assertEquals("42_0", copy.getGame().getGameId());
        assertEquals("42", bridge(copy).getGameId(""));
        assertEquals(page.cacheDir, copy.cacheDir);
        assertEquals(FileConfig.cacheRoot + "42", copy.getGame().getCacheDir());
        assertEquals(1, server.received("games/42/cache/cache.zip").size());
        // After loadingComplete, later progress no longer changes the text: zipIng(7) leaves it as
        // it was.
        bridge(copy).loadingComplete("");
        idle(0);
        String shown = copy.binding.processText.getText().toString();
        copy.progressLiveData.setValue(GameLoading.zipIng(7));
        assertEquals(shown, copy.binding.processText.getText().toString());
    }

    @Test
    public void theBoxUpdateListDeletesTheFilesItNamesAndAGameWithoutZipLoadsOnline() throws Exception {
        // A file under game 43's root that the box update list names; starting the game must
        // delete it.
        File stale = new File(FileConfig.rootPath + "43/43/js/main.js");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), "old".getBytes());
        GameView page = start("43");
        // With no usable zip the page still loads its online start URL, and a boxupdate file is
        // left in its cache dir.
        assertEquals(gameUrl("43"), lastUrl(page));
        assertFalse(stale.exists());
        assertTrue(new File(page.cacheDir, "boxupdate").isFile());
        assertEquals(1, server.received("games/43/cache/cache.zip").size()); // answered 404
    }

    @Test
    public void theCacheZipResumesWithRangeIsUnzippedAndAFailedDownloadIsRetriedFromTheReloadButton() throws Exception {
        // The test's own download of the full zip is the server's first cache.zip request, so
        // get(1) below is the app's request.
        byte[] zip;
        try (InputStream in = new URL(server.url("/games/42/cache/cache.zip")).openStream()) {
            zip = in.readAllBytes();
        }
        new File(FileConfig.baseDir).mkdirs();
        // The first 100 bytes are written as a partial download, and GameZipInfo records 100 of
        // zip.length bytes, so the app resumes with the header "bytes=100-".
        Files.write(new File(FileConfig.baseDir, "42.zip").toPath(), Arrays.copyOf(zip, 100));
        GameZipInfo.getGameZipInfo("42", server.url("/games/42/indexapp.html")).changeCru(100, zip.length);
        GameView page = start("42");
        assertEquals("bytes=100-", server.received("games/42/cache/cache.zip").get(1).headers.get("Range"));
        assertTrue(new File(page.cacheDir, "js/main.js").isFile());
        assertEquals(gameUrl("42"), lastUrl(page));

        // With a null answer the next cache.zip request for game 43 fails, which should show the
        // retry message and the failure toast.
        server.answer("games/43/cache/cache.zip", null);
        GameView failing = open("{\"id\":\"43\"}");
        await(() -> "资源下载失败，点击重试".equals(failing.binding.messageText.getText().toString()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        server.answer("games/43/cache/cache.zip", "not a zip"); // the retry gets an answer, unusable
        failing.binding.reloadButton.performClick();
        await(() -> gameUrl("43").equals(lastUrl(failing)));
        // Two requests reached the server: the failed one and the one from the reload button.
        assertEquals(2, server.received("games/43/cache/cache.zip").size());
        assertFalse(GameZipInfo.getGameZipInfo("43", gameUrl("43")).isUnZip()); // the next load downloads it again
    }

    @Test
    public void requestsAreServedFromTheCacheAMissingFileIsFetchedAndSavedAndABackgroundPageGetsPlaceholders() throws Exception {
        // codeforapp.js is answered by the app itself, since the server never receives a request
        // for it (checked below).
        GameView page = start("42");
        assertEquals("window.boxJs = {version: 1};\n", new String(fetch(page, server.url("/games/42/codeforapp.js")), StandardCharsets.UTF_8));
        byte[] image = fetch(page, server.url("/games/42/img/hero.png"));
        File saved = new File(page.cacheDir, "img/hero.png");
        // The image is saved in the background, so the test waits for the file before comparing
        // bytes.
        await(saved::isFile);
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        assertArrayEquals(image, fetch(page, server.url("/games/42/img/hero.png")));
        // The second fetch is served from the saved file, so the server saw only one request.
        assertEquals(1, server.received("games/42/img/hero.png").size());
        assertTrue(server.received("games/42/codeforapp.js").isEmpty());

        bridge(page).loadingComplete("");
        // After loadingComplete and the opening of game 43, page 42 is in the background. Once
        // AppHelper.placeholderImage is loaded, its image requests get placeholder bytes, the
        // .atlas request gets the same bytes as the .png, and nothing is fetched from the server.
        open("{\"id\":\"43\"}"); // another page is selected
        await(() -> AppHelper.placeholderImage != null);
        byte[] placeholder = fetch(page, server.url("/games/42/img/boss.png"));
        assertTrue(placeholder.length > 0);
        assertArrayEquals(placeholder, fetch(page, server.url("/games/42/img/boss.atlas")));
        assertTrue(server.received("games/42/img/boss.png").isEmpty());
    }

    @Test
    public void selectingAnotherPagePausesTheOldOneAndResumesTheNewOne() {
        GameView first = start("42");
        bridge(first).loadingComplete("");
        GameView second = open("{\"id\":\"43\"}");
        // Opening a second page sends receiveOnPause(0) to the first page's script.
        assertEquals("javascript:receiveOnPause(0)", lastUrl(first));
        await(() -> gameUrl("43").equals(lastUrl(second)));
        bridge(second).loadingComplete("");
        // changeGame switches back by id: page 42 gets receiveOnResume(0) and page 43 gets
        // receiveOnPause(0).
        menu.changeGame("{\"id\":\"42\"}");
        idle(0);
        assertEquals("javascript:receiveOnResume(0)", lastUrl(first));
        assertEquals("javascript:receiveOnPause(0)", lastUrl(second));
    }

    @Test
    public void aPageThePagerMovesFarOffScreenIsKeptAndShowsAgain() {
        GameView first = start("42");
        // Each intent adds a page and moves the pager to it. The test waits for both, so that
        // count is correct on the next pass.
        for (int id = 50; id < 56; id++) { // launcher shortcuts of six more games
            // getGameById is answered with game id, whose start URL is the server's menu page.
            server.answer("gamehall/getGameById", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"id\":\"" + id
                    + "\",\"gameName\":\"G" + id + "\",\"startUrl\":\"" + server.url("/pages/menu.html") + "\"}}");
            int count = app.gameViews.size();
            app.onNewIntent(new Intent(Intent.ACTION_VIEW).putExtra("gameId", String.valueOf(id)));
            await(() -> app.gameViews.size() > count && app.mBinding.viewPager.getCurrentItem() == count);
        }
        menu.changeGame("{\"id\":\"42\"}");
        await(() -> app.mBinding.viewPager.getCurrentItem() == 0 && first.isAttachedToWindow());
        // After six more pages, page 0 is attached again rather than rebuilt: its WebView was
        // never destroyed and is still the only child of webContainer.
        assertFalse(shadowOf(first.getWebView()).wasDestroyCalled());
        assertEquals(1, first.binding.webContainer.getChildCount());
    }

    @Test
    public void theRoleIsReportedAtMostOnceIn10sAndEach180sOfPlayItsPlayTime() {
        GameView page = start("42");
        String role = "{\"RoleId\":\"r1\",\"RoleName\":\"Hero\",\"RoleLevel\":\"3\",\"ServerId\":\"s1\"}";
        bridge(page).uploadRoleInfo(role);
        bridge(page).uploadRoleInfo(role); // within 10 s: not reported
        // One accepted report reaches both role/upload and gameRole.
        await(() -> server.received("role/upload").size() == 1 && server.received("gameRole").size() == 1);
        // SEND_ROLE holds the time of the last report; moving it 10 s back lets the next call
        // report again. isLogin is "1" in the first report and "0" in the second.
        CacheStore.getKv().encode("SEND_ROLE", System.currentTimeMillis() - 10000); // 10 s later
        bridge(page).uploadRoleInfo(role);
        await(() -> server.received("role/upload").size() == 2 && server.received("gameRole").size() == 2);
        assertEquals("1", server.received("role/upload").get(0).params.get("isLogin"));
        assertEquals("0", server.received("gameRole").get(1).params.get("isLogin"));
        assertEquals("r1", server.received("role/upload").get(0).params.get("roleId"));

        menu.changeUserInfo("{\"id\":\"u1\"}", false); // the box user logs in
        // With the box user logged in and 175 s recorded for r1, a gameTime report with playTime
        // "180" follows, together with gameUser/online for the role, and both carry a sign.
        app.getComModel().rolePlaySeconds.put("r1", 175); // 175 s of play so far
        await(() -> !server.received("gameTime").isEmpty() && !server.received("gameUser/online").isEmpty());
        assertEquals("180", server.received("gameTime").get(0).params.get("playTime"));
        assertEquals("r1", server.received("gameUser/online").get(0).params.get("roleId"));
        assertNotNull(server.received("gameTime").get(0).params.get("sign"));
        assertNotNull(server.received("gameUser/online").get(0).params.get("sign"));
    }

    @Test
    public void theLoginWaitsForTheBoxUserAndThePageGetsTheGameAccountChosenInTheMenu() {
        GameView page = start("42");
        GameView.JsBridge js = bridge(page);
        js.isSimulator("");
        // As in the first test, isSimulator plus 500 ms clears the loading view before the login
        // starts.
        idle(500);
        js.appLogin("");
        js.appLogin(""); // asked again with no box user: the page waits for the login
        idle(0);
        // With no box user, the loading layout stays visible and shows the login-wait message.
        assertEquals(View.VISIBLE, page.binding.loadingLayout.getVisibility());
        assertEquals("加载登录", page.binding.messageText.getText().toString());
        // The drawer is marked closed first; after the box user logs in without a game account,
        // the menu popup opens.
        app.getComModel().drawerOpen.setValue(false);
        menu.changeUserInfo("{\"id\":\"u1\"}", false);
        await(() -> app.leftMenuPopup.showing); // no game account yet: the menu opens
        menu.saveAccountGameInfo("{\"smallAccount\":{\"id\":\"sa1\"},\"gameAccountInfo\":{}}");
        // Saving a small account sends its id to the waiting page through receiveUserInfo and
        // hides the loading layout.
        await(() -> "javascript:receiveUserInfo('sa1')".equals(lastUrl(page)));
        assertEquals(View.GONE, page.binding.loadingLayout.getVisibility());
        menu.showLoginBtn(""); // the page hears receiveLoginBtnShow (H5ViewTest)
        idle(0);
        // In the login scene, and again on appLogin once both the box user and the account are
        // known, the page gets receiveUserInfo('sa1').
        js.intoLoginScene(""); // the page's login scene gets the chosen account at once
        idle(0);
        assertEquals("javascript:receiveUserInfo('sa1')", lastUrl(page));
        menu.showLoginBtn("");
        idle(0);
        js.appLogin("");
        js.appLogin(""); // with the box user and the account known, the page gets it
        idle(0);
        assertEquals("javascript:receiveUserInfo('sa1')", lastUrl(page));
    }

    @Test
    public void afterLogoutTheReloadedPageGetsNoGameAccount() {
        GameView page = start("42");
        menu.changeUserInfo("{\"id\":\"u1\"}", false);
        menu.saveAccountGameInfo("{\"smallAccount\":{\"id\":\"sa1\"},\"gameAccountInfo\":{}}");
        await(() -> "javascript:receiveUserInfo('sa1')".equals(lastUrl(page)));
        // After loginOut the page is reloaded. When it reaches its login scene, its last URL is
        // still receiveLoginBtnShow, so no account was sent.
        menu.loginOut();
        idle(0);
        menu.showLoginBtn(""); // the reloaded page hears receiveLoginBtnShow, then reaches its login scene
        idle(0);
        bridge(page).intoLoginScene("");
        idle(0);
        assertEquals("javascript:receiveLoginBtnShow('')", lastUrl(page));
    }

    @Test
    public void openDealShowsTheUserAgreement() {
        GameView page = start("42");
        // openDeal starts GameOldWebView with the server's user agreement page as the "url" extra.
        bridge(page).openDeal("");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameOldWebView.class.getName(), started.getComponent().getClassName());
        assertEquals(server.url("/pages/user.html"), started.getStringExtra("url"));
    }

    @Test
    public void theExitDialogNamesTheGameAndItsIconSetsTheMainGameOfTheNextStart() {
        start("42");
        open("{\"id\":\"43\"}");
        // The exit dialog's title is built from gameName. Tapping its icon puts a GameSetDialog as
        // the last child of the content view.
        menu.exitGame("{\"id\":\"42\",\"gameName\":\"Sword Shadow\"}");
        idle(0);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Sword Shadow游戏中，是否退出？", ((TextView) exit.findViewById(R.id.tvTitle)).getText().toString());
        exit.findViewById(R.id.gameIcon).performClick(); // set as main game
        idle(0);
        ViewGroup content = app.findViewById(android.R.id.content);
        View set = content.getChildAt(content.getChildCount() - 1);
        assertTrue(set instanceof GameSetDialog);
        set.findViewById(R.id.tvConfirm).performClick();
        // After confirming, getGameIdFromIntent on an empty intent returns "42", the game the next
        // start opens.
        idle(200);
        assertEquals("已设置为主游戏", ShadowToast.getTextOfLatestToast());
        assertEquals("42", MainActivity.getGameIdFromIntent(new Intent(), false));
        assertEquals(2, app.gameViews.size()); // the icon closes no page
    }
}
