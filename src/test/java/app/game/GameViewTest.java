package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.nqr.common.tool.ui.GameOldWebView;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GameLoading;
import com.raltelin.shahe.model.GamePayInfo;
import com.raltelin.shahe.model.OrderInfo;
import com.raltelin.shahe.model.SmallAccount;
import com.raltelin.shahe.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.game.dialog.MessageDialog;
import app.game.dialog.PayTypeDialog;
import app.game.dialog.PayWebDialog;
import app.game.dialog.PermissionResultHandler;
import app.game.listeners.GameViewModel;
import app.game2.AppHelper;
import app.game2.CacheStore;
import app.telemetry.FileConfig;
import boxserver.BoxServer;

/** The game page: its loading chain, its resource cache, the $App bridge and the payment. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    private BoxServer server;
    private AppCompatActivity activity;
    private GameViewModel model;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        FileConfig.init(app);
        for (String key : new String[] {"42", "43", "44", "SEND_ROLE"}) {
            CacheStore.getKv().removeValueForKey(key); // the stand-in KV outlives a test
        }
        server = BoxServer.start();
        server.pointAppHere();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        model = new ViewModelProvider(activity).get(GameViewModel.class);
    }

    @After
    public void tearDown() {
        PayWebDialog payPage = popup(PayWebDialog.class);
        if (payPage != null) {
            payPage.dismiss(); // its result polling would go on querying the next test's server
        }
        GameView view = popup(GameView.class);
        if (view != null && view.pollExecutor != null) {
            view.pollExecutor.shutdown();
        }
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private Game game(String id, String startPath) {
        Game game = new Game();
        game.setGameId(id);
        game.setStartUrl(server.url(startPath));
        return game;
    }

    /** The page as MainActivity.showFloatBall opens it: a GameView, its WebView set up 500 ms later. */
    private GameView open(Game game) {
        GameView view = new GameView(activity, game, model);
        activity.setContentView(view);
        view.dispatchWindowVisibilityChanged(View.VISIBLE); // Robolectric leaves its windows GONE
        view.postDelayed(new WebTask(3, view, game), 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return view;
    }

    private static GameView.JsBridge bridge(GameView view) {
        return (GameView.JsBridge) shadowOf(view.getWebView()).getJavascriptInterface("$App");
    }

    private static String lastUrl(GameView view) {
        return shadowOf(view.getWebView()).getLastLoadedUrl();
    }

    private static WebResourceRequest get(String url) {
        Uri uri = Uri.parse(url);
        return new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static byte[] fetch(GameView view, String url) throws Exception {
        WebViewClient client = shadowOf(view.getWebView()).getWebViewClient();
        try (InputStream in = client.shouldInterceptRequest(view.getWebView(), get(url)).getData()) {
            return in.readAllBytes();
        }
    }

    private <T> T popup(Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void aCopyOfAGameDownloadsAndUnzipsItsCacheThenLoadsWithTheProviderId() throws Exception {
        GameView view = open(game("42_0", "/games/42/indexapp.html"));
        String page = server.url("/games/42/indexapp.html") + "?providerId=1001";
        await(() -> page.equals(lastUrl(view)));
        assertEquals("42", view.gameId);
        assertTrue(new File(FileConfig.baseDir + "42/42/js/main.js").isFile());
        assertEquals("bytes=0-", server.received("games/42/cache/cache.zip").get(0).headers.get("Range"));
    }

    @Test
    public void theBoxUpdateListDeletesChangedFilesAndAGameWithoutZipLoadsOnline() throws Exception {
        File stale = new File(FileConfig.rootPath + "43/43/js/main.js");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), "old".getBytes());
        GameView view = open(game("43", "/games/43/indexapp.html"));
        await(() -> (server.url("/games/43/indexapp.html") + "?providerId=1001").equals(lastUrl(view)));
        assertFalse(stale.exists());
        assertTrue(new File(view.cacheDir, "boxupdate").isFile());
    }

    @Test
    public void aFailedDownloadIsRetriedFromTheReloadButton() throws Exception {
        server.answer("games/42/cache/cache.zip", null);
        GameView view = open(game("42", "/games/42/indexapp.html"));
        view.getLoadingDisposable().dispose(); // the page's fake progress would cover the message
        await(() -> "资源下载失败，点击重试".equals(view.binding.messageText.getText().toString()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        server.answer("games/42/cache/cache.zip", "not a zip"); // the retry gets an answer, unusable
        view.binding.reloadButton.performClick();
        await(() -> (server.url("/games/42/indexapp.html") + "?providerId=1001").equals(lastUrl(view)));
        assertEquals(2, server.received("games/42/cache/cache.zip").size());
    }

    @Test
    public void resourcesAreDownloadedOnceThenServedFromTheGameCache() throws Exception {
        GameView view = open(game("44", "/icons/indexapp.html"));
        byte[] downloaded = fetch(view, server.url("/icons/42.png"));
        File cached = new File(view.cacheDir, "42.png");
        await(cached::isFile);
        assertArrayEquals(downloaded, fetch(view, server.url("/icons/42.png")));
        assertArrayEquals(downloaded, Files.readAllBytes(cached.toPath()));
        assertEquals(1, server.received("icons/42.png").size());
    }

    @Test
    public void aLoadedPageInTheBackgroundGetsThePlaceholderForEveryImage() throws Exception {
        GameView view = open(game("42", "/games/42/indexapp.html"));
        bridge(view).loadingComplete("");
        model.selectedGame.setValue(game("43", "/games/43/indexapp.html"));
        await(() -> AppHelper.udidStream != null);
        byte[] first = fetch(view, server.url("/games/42/a.png"));
        assertTrue(first.length > 0);
        assertArrayEquals(first, fetch(view, server.url("/games/42/b.atlas")));
        assertTrue(server.received("games/42/a.png").isEmpty());
    }

    @Test
    public void theSelectedGameResumesItsPageAndPausesTheOthers() throws Exception {
        Game game = game("42", "/games/42/indexapp.html");
        GameView view = open(game);
        bridge(view).loadingComplete("");
        model.selectedGame.setValue(game("43", "/games/43/indexapp.html"));
        assertEquals("javascript:receiveOnPause(0)", lastUrl(view));
        model.selectedGame.setValue(game);
        assertEquals("javascript:receiveOnResume(0)", lastUrl(view));
    }

    @Test
    public void progressShowsUntilThePageReportsItselfLoaded() throws Exception {
        GameView view = open(game("43", "/games/43/indexapp.html"));
        view.getLoadingDisposable().dispose();
        view.progressLiveData.setValue(GameLoading.downIng(512, 2048, 2048));
        assertEquals("25%", view.binding.processText.getText().toString());
        assertEquals(View.VISIBLE, view.binding.speedView.getVisibility());
        bridge(view).isSimulator("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, view.binding.loadingLayout.getVisibility());
        bridge(view).loadingComplete("");
        shadowOf(Looper.getMainLooper()).idle();
        view.progressLiveData.setValue(GameLoading.zipIng(7));
        assertEquals("100%", view.binding.processText.getText().toString());
    }

    @Test
    public void theRoleIsReportedOnceAndPlayTimeForItsRoleWhileLoggedIn() throws Exception {
        GameView view = open(game("42", "/games/42/indexapp.html"));
        bridge(view).uploadRoleInfo("{\"RoleId\":\"r1\",\"RoleName\":\"Hero\",\"RoleLevel\":\"3\",\"ServerId\":\"s1\",\"isCreateRole\":true}");
        await(() -> !server.received("role/upload").isEmpty() && !server.received("gameRole").isEmpty());
        assertEquals("r1", server.received("role/upload").get(0).params.get("roleId"));
        assertEquals("1", server.received("gameRole").get(0).params.get("isLogin"));
        assertEquals("r1", model.selectedRole.getValue().getRoleId());
        model.message.setValue("r1"); // play time of r1, but no user yet
        model.user = new User();
        model.message.setValue("r1");
        await(() -> !server.received("gameTime").isEmpty() && !server.received("gameUser/online").isEmpty());
        assertEquals(1, server.received("gameTime").size());
        assertEquals("180", server.received("gameTime").get(0).params.get("playTime"));
    }

    private PayTypeDialog openPay(GameView view) throws Exception {
        bridge(view).openPay("{\"money\":\"6\",\"productId\":\"p1\",\"productName\":\"Gems\",\"roleId\":\"r1\",\"serverId\":\"s1\"}");
        await(() -> popup(PayTypeDialog.class) != null);
        return popup(PayTypeDialog.class);
    }

    @Test
    public void aPaymentCreatesTheOrderSendsItAndOpensItsPayPage() throws Exception {
        GameView view = open(game("42", "/games/42/indexapp.html"));
        openPay(view).confirmButton.performClick();
        await(() -> view.dialog instanceof PayWebDialog);
        assertEquals("1", server.received("gameOrder").get(0).params.get("payWayId"));
        assertEquals("42", server.received("gameOrder").get(0).params.get("gameId"));
        assertEquals("BOX1", server.received("send/order").get(0).params.get("extInfo"));
        assertEquals("BOX1", ((PayWebDialog) view.dialog).payInfo.getOrderNumber());
    }

    @Test
    public void aFailedOrderOffersARetry() throws Exception {
        server.answer("gameOrder", "{\"code\":0,\"msg\":\"busy\"}");
        GameView view = open(game("42", "/games/42/indexapp.html"));
        openPay(view).confirmButton.performClick();
        await(() -> popup(MessageDialog.class) != null);
        popup(MessageDialog.class).confirmButton.performClick();
        await(() -> server.received("gameOrder").size() == 2);
        assertTrue(server.received("send/order").isEmpty());
    }

    @Test
    public void anOrderWithoutPayPageIsPolledUntilPaid() throws Exception {
        server.answer("send/order", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"orderNumber\":\"BOX9\",\"payType\":\"4\"}}");
        GameView view = open(game("42", "/games/42/indexapp.html"));
        openPay(view).confirmButton.performClick();
        await(() -> view.pollExecutor != null);
        new ViewTask(view, 0).run(); // the poll executor's tick
        await(() -> !server.received("query/order").isEmpty() && view.queryDialog != null);
        assertEquals(9, view.queryRetries);
        server.markPaid("BOX9");
        new ViewTask(view, 0).run();
        await(() -> view.pollExecutor == null);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("BOX9", server.received("query/order").get(1).params.get("orderNumber"));
        openPay(view).confirmButton.performClick(); // the next order is polled afresh
        await(() -> view.pollExecutor != null);
        new ViewTask(view, 0).run();
        await(() -> server.received("query/order").size() == 3);
    }

    @Test
    public void theLoginOfThePageGetsTheGameAccountOrWaitsForTheBoxUser() throws Exception {
        GameView view = open(game("42_0", "/games/42/indexapp.html"));
        GameView.JsBridge js = bridge(view);
        assertEquals("42", js.getGameId(""));
        js.appLogin("");
        js.appLogin(""); // the page asks again: no box user yet, so the login wait starts
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.binding.loadingLayout.getVisibility());
        model.user = new User();
        await(() -> Boolean.TRUE.equals(model.drawerOpen.getValue())); // no game account: the menu opens
        view.account = GsonUtils.fromJson("{\"id\":\"sa1\"}", SmallAccount.class);
        js.appLogin("");
        js.appLogin("");
        await(() -> "javascript:receiveUserInfo('sa1')".equals(lastUrl(view)));
        view.syncGameId();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42_0", model.dialogEvent.getValue().get("gameId").getAsString());
    }

    @Test
    public void theMenuAsksThePageToShowItsLoginButton() {
        GameView view = open(game("42", "/games/42/indexapp.html"));
        model.errorMessage.setValue("key");
        assertEquals("javascript:receiveLoginBtnShow('')", lastUrl(view));
    }

    @Test
    public void openDealShowsTheUserAgreement() throws Exception {
        GameView view = open(game("42", "/games/42/indexapp.html"));
        bridge(view).openDeal("");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameOldWebView.class.getName(), started.getComponent().getClassName());
        assertEquals(server.url("/pages/user.html"), started.getStringExtra("url"));
    }

    @Test
    public void thePayPageSavesItsQrCode() throws Exception {
        GamePayInfo payInfo = GsonUtils.fromJson("{\"orderNumber\":\"BOX1\",\"url\":\"" + server.url("/pay") + "\"}", GamePayInfo.class);
        PayWebDialog payDialog = new PayWebDialog(activity, payInfo, new OrderInfo());
        new PermissionResultHandler(payDialog.new JsBridge(), "https://pay.example/qr").onGranted(Collections.emptyList(), true);
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
