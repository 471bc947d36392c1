/*
 * Drives the payment flow under Robolectric, end to end. Each test starts a BoxServer, points the
 * app at it, starts MainActivity with a view intent for game 43 and takes its first GameView.
 * pay() calls that page's $App bridge openPay with a fixed 12.50 order and confirms the
 * PayTypeDialog; payPage() then waits for the PayWebDialog the page shows. Result polling is not
 * left to the clock: scheduled() pulls the single pending task out of the executor's queue, and
 * tick() runs it by hand and takes out the rescheduled one, so each test controls exactly how many
 * queries go out. Assertions read the server's received requests, toasts, dialogs and the newest
 * analytics event.
 */
package app.game;

import static com.raltelin.shahe.ui.game.StartChainTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.jy.b_100725_x.R;
import com.raltelin.shahe.ui.game.MainActivity;
import com.raltelin.shahe.ui.game.StartChainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import analytics.Analytics;
import analytics.event.AnalyticsEvent;
import app.game.dialog.MessageDialog;
import app.game.dialog.PayTypeDialog;
import app.game.dialog.PayWebDialog;
import boxserver.BoxServer;

/** Payment from the game page's openPay on the started app: pay type, pay page, result polling. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private BoxServer server;
    private MainActivity activity;
    /**
     * The first game view of the started activity; pay() clears its dialog field, and the tests
     * read its dialog, pollExecutor and queryDialog.
     */
    private GameView page;

    @Before
    public void setUp() {
        server = BoxServer.start();
        server.pointAppHere();
        // The gameId extra 43 makes the start chain open that game, so gameViews holds a GameView
        // at index 0 for the cast below.
        activity = StartChainTest.start(server, new Intent(Intent.ACTION_VIEW).putExtra("gameId", "43"));
        page = (GameView) activity.gameViews.get(0);
    }

    @After
    public void tearDown() {
        // Each pass dismisses the pay page popup still finds, so a test that opened two pages has
        // both closed before the start chain ends and the server stops.
        for (PayWebDialog payPage = popup(PayWebDialog.class); payPage != null; payPage = popup(PayWebDialog.class)) {
            payPage.dismiss();
        }
        StartChainTest.end();
        server.stop();
    }

    /**
     * The loops and waits in this class rely on this returning null once no dialog of that type is
     * showing.
     */
    private <T> T popup(Class<T> type) {
        return StartChainTest.popup(activity, type);
    }

    /** The page asks to pay 12.50; the user picks a pay type's row (0: the default) and confirms. */
    private void pay(int typeRow) {
        // Cleared so that payPage's wait can only end on the PayWebDialog opened for this payment,
        // not on one left from an earlier payment in the same test.
        page.dialog = null;
        // The bridge is the JavaScript interface registered under $App on the page's WebView, so
        // openPay runs as the web game would call it.
        GameView.JsBridge bridge = (GameView.JsBridge) shadowOf(page.getWebView()).getJavascriptInterface("$App");
        bridge.openPay("{\"money\":\"12.50\",\"productId\":\"p1\",\"productName\":\"60 gems\",\"roleId\":\"r1\",\"serverId\":\"s1\"}");
        waitFor(() -> popup(PayTypeDialog.class) != null);
        PayTypeDialog types = popup(PayTypeDialog.class);
        // Row 0 keeps the preselected type; any other value is a view id in the dialog, clicked to
        // change the choice.
        if (typeRow != 0) {
            types.findViewById(typeRow).performClick();
        }
        types.confirmButton.performClick();
        // Returns only after the type dialog has closed, so the caller's next waits see the state
        // after confirmation.
        waitFor(() -> popup(PayTypeDialog.class) == null);
    }

    private PayWebDialog payPage(int typeRow) {
        pay(typeRow);
        waitFor(() -> page.dialog instanceof PayWebDialog);
        return (PayWebDialog) page.dialog;
    }

    /** The executor's one scheduled query, taken out of its queue: the test runs it instead of the clock. */
    private static RunnableScheduledFuture<?> scheduled(ScheduledExecutorService executor, int delaySeconds) {
        ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) executor;
        // peek gives the head of the delay queue, which is the one pending query. Removing it
        // keeps the executor's own thread from running it, so only the test's run() executes it.
        RunnableScheduledFuture<?> task = (RunnableScheduledFuture<?>) pool.getQueue().peek();
        pool.remove(task);
        // The remaining delay must be within 2000 ms of the expected value: for 25 s, anything
        // from 23000 to 27000 ms passes, which absorbs the time spent since scheduling.
        assertEquals(delaySeconds * 1000, task.getDelay(TimeUnit.MILLISECONDS), 2000);
        return task;
    }

    /** One tick of the scheduled query: it runs, and the executor sets the next one 5 s later. */
    private static void tick(ScheduledExecutorService executor, RunnableScheduledFuture<?> task) {
        // run executes the query on the test thread; idling the main looper then delivers what it
        // posted, such as toasts and dialog changes.
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        // A shut-down executor schedules nothing more, so only a live one is checked. The
        // follow-up must be due in 5 s, and it is also removed, so it too runs only on the next
        // tick.
        if (!executor.isShutdown()) {
            scheduled(executor, 5);
        }
    }

    private static String waitText(Dialog wait, int id) {
        return ((TextView) wait.findViewById(id)).getText().toString();
    }

    /**
     * Takes the newest recorded event and fails with an index error if none was recorded.
     */
    private static AnalyticsEvent lastEvent() {
        List<AnalyticsEvent> events = Analytics.EventBus.INSTANCE.analytics.events;
        return events.get(events.size() - 1);
    }

    @Test
    public void theChosenPayTypeGoesWithTheOrderAndThePayPageOpensThePayApps() {
        // With this row chosen, gameOrder carries payWayId 1 while send/order carries 2, and the
        // order number BOX1 appears both as extInfo and in the URL the pay page loads.
        PayWebDialog payPage = payPage(R.id.wechatLayout);
        assertEquals("1", server.received("gameOrder").get(0).params.get("payWayId"));
        assertEquals("2", server.received("send/order").get(0).params.get("payWayId"));
        assertEquals("BOX1", server.received("send/order").get(0).params.get("extInfo"));
        assertEquals(server.url("/pay?orderNumber=BOX1"), shadowOf(payPage.webView).getLastLoadedUrl());
        // After the pay page opens, the newest event is EVENT_PAY and holds the amount, with 12.50
        // read as 12.5.
        assertEquals("EVENT_PAY", lastEvent().name);
        assertEquals(12.5, lastEvent().value, 0);

        // The title view shows a shortened title: here its first 10 characters, up to and
        // including gem, followed by an ellipsis.
        shadowOf(payPage.webView).getWebChromeClient().onReceivedTitle(payPage.webView, "收银台 60 gems 订单BOX1");
        assertEquals("收银台 60 gem...", payPage.titleView.getText().toString());

        WebViewClient client = shadowOf(payPage.webView).getWebViewClient();
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Each row holds a scheme URL the pay page may be asked to load, the package that handles
        // it, and the toast expected while that package is missing.
        String[][] apps = {{"alipays://platformapi/startapp?appId=20000067", "com.eg.android.AlipayGphone", "请先下载安装支付宝"},
                {"weixin://wap/pay?prepayid=wx1", "com.tencent.mm", "请先下载安装微信"},
                {"i939l3://pay?orderNumber=BOX1", "com.mc.bourse", "请先下载安装YESGO"}};
        for (String[] app : apps) {
            // Before the package is installed, the client still claims the URL by returning true,
            // but it starts no activity and shows the install hint.
            assertTrue(client.shouldOverrideUrlLoading(payPage.webView, app[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app[2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            PackageInfo installed = new PackageInfo();
            installed.packageName = app[1];
            installed.applicationInfo = new ApplicationInfo();
            installed.applicationInfo.packageName = app[1];
            // Once the package is registered with the shadow PackageManager, the same URL starts
            // an activity whose data is that URL.
            shadowOf(packages).installPackage(installed);
            assertTrue(client.shouldOverrideUrlLoading(payPage.webView, app[0]));
            assertEquals(app[0], shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // None of the claimed URLs was loaded into the WebView, so its last URL is still the pay
        // page.
        assertEquals(server.url("/pay?orderNumber=BOX1"), shadowOf(payPage.webView).getLastLoadedUrl());
    }

    @Test
    public void thePayPageQueriesFrom25sEvery5sUntilCancelledOrTenUnpaidAnswers() {
        PayWebDialog payPage = payPage(0);
        // The first query is due 25 s after the pay page opens.
        RunnableScheduledFuture<?> query = scheduled(payPage.scheduler, 25);
        // The wait dialog is timed on the main looper on its own schedule: it has not shown after
        // 24 s but has after 26 s, while the query runs only when tick runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
        assertFalse(payPage.isShowWait());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(payPage.isShowWait());
        assertEquals("正在查询支付状态", waitText(wait, R.id.tv_wait_message));
        assertEquals("取消查询", waitText(wait, R.id.btn_wait_commit));
        ScheduledExecutorService executor = payPage.scheduler;
        tick(executor, query);
        // The query request leaves off the test thread, so the test waits for the server to record
        // it.
        waitFor(() -> server.received("query/order").size() == 1);
        // Cancel in the wait dialog shuts the executor down, hides the wait and toasts that
        // querying was cancelled.
        wait.findViewById(R.id.btn_wait_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已取消查询", ShadowToast.getTextOfLatestToast());
        assertTrue(executor.isShutdown());
        assertFalse(payPage.isShowWait());

        // A second payment gets its own pay page and executor, and its order number is BOX2.
        PayWebDialog second = payPage(0);
        executor = second.scheduler;
        query = scheduled(executor, 25);
        for (int i = 1; i <= 10; i++) {
            tick(executor, query);
            // The cancelled page already sent one query, so tick i brings the total to i + 1; ten
            // ticks reach 11.
            int sent = i + 1;
            waitFor(() -> server.received("query/order").size() == sent);
            assertEquals("BOX2", server.received("query/order").get(sent - 1).params.get("orderNumber"));
        }
        // An eleventh tick on this page sends nothing more: the count stays at 11, it toasts that
        // no result was found and shuts the executor, and the pay page stays open.
        tick(executor, query);
        assertEquals("未查询到支付结果", ShadowToast.getTextOfLatestToast());
        assertTrue(executor.isShutdown());
        assertEquals(11, server.received("query/order").size());
        assertTrue(second.isShow());
    }

    @Test
    public void anOrderWithoutPayPageIsQueriedFrom20sEvery5sTenTimesUntilCancelledOrPaid() {
        // With this send/order answer, the page polls through its own pollExecutor, first after 20
        // s, and no PayWebDialog is waited for.
        server.answer("send/order", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"orderNumber\":\"BOX9\",\"payType\":\"4\"}}");
        pay(0);
        waitFor(() -> page.pollExecutor != null);
        ScheduledExecutorService executor = page.pollExecutor;
        RunnableScheduledFuture<?> query = scheduled(executor, 20);
        // Each tick sends exactly one query, so tick i makes the total i.
        for (int i = 1; i <= 10; i++) {
            tick(executor, query);
            int sent = i;
            waitFor(() -> server.received("query/order").size() == sent);
        }
        waitFor(() -> page.queryDialog != null && page.queryDialog.isShowing()); // posted 300 ms after the first query
        Dialog wait = page.queryDialog;
        assertTrue(wait.isShowing());
        assertEquals("正在查询支付状态", waitText(wait, R.id.tv_wait_message));
        assertEquals("取消查询", waitText(wait, R.id.btn_wait_commit));
        // The eleventh tick sends nothing: it ends polling with the not-found toast, shuts the
        // executor and closes the wait dialog, leaving the count at 10.
        tick(executor, query);
        assertEquals("未查询到支付结果", ShadowToast.getTextOfLatestToast());
        assertTrue(executor.isShutdown());
        assertFalse(wait.isShowing());
        assertEquals(10, server.received("query/order").size());

        // A new order starts polling again on a new executor, with the same 20 s first delay.
        pay(0);
        waitFor(() -> page.pollExecutor != null);
        executor = page.pollExecutor;
        query = scheduled(executor, 20);
        tick(executor, query);
        waitFor(() -> page.queryDialog != null && server.received("query/order").size() == 11);
        // Cancelling here also gives the not-found toast, shuts the executor, and the page sets
        // queryDialog back to null.
        page.queryDialog.findViewById(R.id.btn_wait_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未查询到支付结果", ShadowToast.getTextOfLatestToast());
        assertTrue(executor.isShutdown());
        assertNull(page.queryDialog);

        pay(0);
        waitFor(() -> page.pollExecutor != null);
        // Every pay() in this test gets BOX9 from the same answer; marking it paid before the
        // first tick makes that query's answer the paid one.
        server.markPaid("BOX9");
        tick(page.pollExecutor, scheduled(page.pollExecutor, 20));
        // The loop idles without advancing the clock until the page clears pollExecutor, and gives
        // up after 20 s of real time.
        for (long end = System.currentTimeMillis() + 20000; page.pollExecutor != null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle(); // the answer comes before the wait dialog is due
        }
        // Moving the clock 300 ms covers the wait dialog's posting delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(page.queryDialog); // nor does it come after
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // Success records EVENT_ORDER_PAIED with the order's 12.5.
        assertEquals("EVENT_ORDER_PAIED", lastEvent().name);
        assertEquals(12.5, lastEvent().value, 0);
    }

    @Test
    public void aFailedOrderSaysSoAndItsRetryCreatesItAgain() {
        // Answering gameOrder with code 0 makes order creation fail, so send/order is never called
        // and a MessageDialog titled with the failure appears.
        server.answer("gameOrder", "{\"code\":0,\"msg\":\"busy\"}");
        pay(0);
        waitFor(() -> popup(MessageDialog.class) != null);
        MessageDialog failed = popup(MessageDialog.class);
        assertEquals("支付失败", failed.titleView.getText().toString());
        // Confirm retries gameOrder. With the same answer it fails again and opens a new
        // MessageDialog, which is why the wait compares against the first one.
        failed.confirmButton.performClick();
        waitFor(() -> popup(MessageDialog.class) != null && popup(MessageDialog.class) != failed); // the retry failed too
        assertEquals(2, server.received("gameOrder").size());
        assertTrue(server.received("send/order").isEmpty());
    }

    @Test
    public void closingThePayPageAsksWhetherToStopWaiting() {
        PayWebDialog payPage = payPage(0);
        // The close icon asks before closing. Confirm means keep waiting: the question closes
        // while the pay page and its scheduler stay up.
        payPage.findViewById(R.id.ivCancel).performClick();
        MessageDialog ask = popup(MessageDialog.class);
        assertTrue(ask.contentView.getText().toString().endsWith("支付暂未完成，是否退出等待？"));
        ask.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup(MessageDialog.class));
        assertTrue(payPage.isShow());
        assertFalse(payPage.scheduler.isShutdown());

        payPage.findViewById(R.id.ivCancel).performClick();
        // Read before cancelling so it can still be checked after the page has closed.
        ScheduledExecutorService executor = payPage.scheduler;
        // Cancel on the question closes the pay page and shuts its scheduler down.
        popup(MessageDialog.class).cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(payPage.isShow());
        assertTrue(executor.isShutdown());
        // Past the query wait's 25 s and its 300 ms, no wait dialog comes for the closed page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25400));
        assertFalse(payPage.isShowWait());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing());
    }

    @Test
    public void thePayPageSavesTheQrCodeOfAUrlOnceStorageIsGranted() {
        PayWebDialog payPage = payPage(0);
        // The pay page has its own bridge under h5_box. Without storage permission, savePicture
        // first asks for it.
        PayWebDialog.JsBridge bridge = (PayWebDialog.JsBridge) shadowOf(payPage.webView).getJavascriptInterface("h5_box");
        bridge.savePicture("https://pay.example/qr?orderNumber=BOX1");
        shadowOf(Looper.getMainLooper()).idle();
        // The permission request shows up as an activity started for result, carrying the STORAGE
        // group's names.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(Permission.Group.STORAGE, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted in the shadow application, and the result reports 0,
        // PackageManager.PERMISSION_GRANTED, for each name, so the save goes on.
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, Permission.Group.STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {0, 0});
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, answer);
        // The success toast may come later, so it is waited for before the assertion.
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
