package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GamePayInfo;
import com.raltelin.shahe.model.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.game.dialog.MessageDialog;
import app.game.dialog.PayTypeDialog;
import app.game.dialog.PayWebDialog;
import app.game.dialog.PermissionResultHandler;
import app.game.listeners.GameViewModel;
import app.game2.CacheStore;
import app.telemetry.FileConfig;
import boxserver.BoxServer;

/** The game page's payment, on a page of its own (its other jobs from the app's start: GamePageTest). */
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

    private <T> T popup(Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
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
    public void thePayPageSavesItsQrCode() throws Exception {
        GamePayInfo payInfo = GsonUtils.fromJson("{\"orderNumber\":\"BOX1\",\"url\":\"" + server.url("/pay") + "\"}", GamePayInfo.class);
        PayWebDialog payDialog = new PayWebDialog(activity, payInfo, new OrderInfo());
        new PermissionResultHandler(payDialog.new JsBridge(), "https://pay.example/qr").onGranted(Collections.emptyList(), true);
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
