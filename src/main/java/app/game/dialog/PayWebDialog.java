/*
 * Shows a payment web page in a large popup and polls the server for the order's result. onCreate
 * sets up the WebView, sends wallet-app URLs to their apps, loads the pay URL, tracks the start of
 * payment and starts the timers. Each 80002 message on the main-thread handler sends one order
 * query until retryCount runs out, and then a failure is reported. PayResultListener closes the
 * dialog on success, and dismiss stops the scheduler, drops pending messages and destroys the
 * WebView.
 */
package app.game.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.base.ui.BaseCenterPop;
import com.raltelin.shahe.model.GamePayInfo;
import com.raltelin.shahe.model.OrderInfo;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;
import com.jy.b_100725_x.R;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import analytics.Analytics;
import app.telemetry.FileConfig;
import analytics.event.AnalyticsEvent;
import app.game.ClockTask;
import app.game.PayClickListener;
import app.game.WebTask;
import app.tasks.DispatchRunnable;
import com.raltelin.shahe.util.ToastUtil;

public final class PayWebDialog extends BaseCenterPop {

    /**
     * Created lazily in getResult, then shut down and set to null on dismiss or when the retries
     * run out, so a null value means no polling thread is running.
     */
    public ScheduledExecutorService scheduler;
    /**
     * The value retryCount is compared with to decide that no queries are left.
     */
    public static final int NO_VALUE = 0;
    // 剩余的支付结果查询次数
    public int retryCount = 10;
    public WebView webView;
    public final GamePayInfo payInfo;
    public final OrderInfo orderInfo;
    public ConstraintLayout webLayout;
    public TextView titleView;

    public PayWebDialog(androidx.appcompat.app.AppCompatActivity context, GamePayInfo payInfo, OrderInfo orderInfo) {
        super(context);
        this.payInfo = payInfo;
        this.orderInfo = orderInfo;
    }

    // 触发一次支付结果查询
    public static void sendQueryMessage(PayWebDialog dialog) {
        // Can be called from any thread. The handler is bound to the main looper, so the query
        // itself starts on the main thread.
        dialog.handler.sendEmptyMessage(80002);
    }

    @Override
    public int getImplLayoutId() {
        // Set here as a side effect, because the popup reads its layout id before showing. Back
        // presses and outside touches then no longer close the dialog, so payment can't be dropped
        // by accident.
        popupInfo.isDismissOnBackPressed = popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
        return R.layout.dialog_webview;
    }

    @Override
    public int getPopupHeight() {
        // 90% of the screen height. For example, 2000 px gives 1800.
        return (int) (com.blankj.utilcode.util.ScreenUtils.getScreenHeight() * 0.9f);
    }

    @Override
    public int getPopupWidth() {
        return (int) (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() * 0.95f);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate() {
        super.onCreate();

        // The handler must exist before getResult runs at the end of onCreate, because getResult
        // posts to it.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 80002) {
                    // With the starting value of 10, ten messages each send a query and the
                    // eleventh reports failure and stops the scheduler.
                    if (retryCount == NO_VALUE) {
                        hideWait();
                        ToastUtil.show("未查询到支付结果");
                        FileConfig.reportPay(orderInfo.getProductDec(), orderInfo.getProductName(), orderInfo.getProductId(), payInfo.getPayType(), false, (int) Double.parseDouble(orderInfo.getMoney()));
                        if (scheduler != null) {
                            scheduler.shutdown();
                            scheduler = null;
                        }
                    } else {
                        // Decrements before sending, so the count falls even if the request fails.
                        // Only a successful response, handled by PayResultListener, ends the
                        // dialog early.
                        retryCount--;
                        HttpRequest.POST(getContext(), BoxParameter.POST_TYPE.BOX_QUERY_ORDER, BoxParameter.queryOrder(payInfo.getOrderNumber()), new PayResultListener(PayWebDialog.this));
                    }
                }
            }
        };

        webLayout = findViewById(R.id.webCTLayout);
        ImageView ivCancel = findViewById(R.id.ivCancel);
        ProgressBar progressBar = findViewById(R.id.progress);
        titleView = findViewById(R.id.title_text);
        // PayClickListener with code 2 gets the close icon. The back and outside-touch paths are
        // disabled in getImplLayoutId.
        ivCancel.setOnClickListener(new PayClickListener(this, 2));
        findViewById(R.id.web_bg);

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);//开启本地DOM存储
        webSettings.setDatabaseEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent);

        webView.getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
        // Exposes JsBridge to page scripts under the name h5_box. Only methods marked
        // @JavascriptInterface, here savePicture, can be called.
        webView.addJavascriptInterface(new JsBridge(), "h5_box");
        // Remote debugging of the page is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // Titles over 10 characters are cut to 10 plus "...". For example, a
                    // 15-character title shows as 13 characters. Null or empty titles are set as
                    // they are.
                    if (title.length() > 10) {
                        title = title.substring(0, 10) + "...";
                    }
                }
                titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    progressBar.setProgress(newProgress);
                    // The bar is hidden only at exactly 100 and shown again for any lower value,
                    // so a new navigation brings it back.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {//不打开文件选择器
                return true;
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                com.blankj.utilcode.util.LogUtils.d("onPageFinished：" + url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                if (request.isForMainFrame()) {
                    com.blankj.utilcode.util.LogUtils.d(request.getUrl());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Wallet URLs can't load in the WebView. Each one is handed to its app with
                // ACTION_VIEW, or a warning toast is shown if the package is missing. Either way
                // true is returned, so the WebView doesn't try to load it.
                if (url.contains("alipays://platformapi")) {
                    if (!com.blankj.utilcode.util.AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
                        ToastUtil.showWarning("请先下载安装支付宝");
                        return true;
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        getContext().startActivity(intent);
                        return true;
                    }

                }
                // 微信支付
                if (url.startsWith("weixin://wap/pay?")) {
                    if (!com.blankj.utilcode.util.AppUtils.isAppInstalled("com.tencent.mm")) {
                        ToastUtil.showWarning("请先下载安装微信");
                        return true;
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        //支持微信支付
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                        return true;
                    }
                }

                //yesgo支付
                if (url.startsWith("i939l3://")) {
                    if (!com.blankj.utilcode.util.AppUtils.isAppInstalled("com.mc.bourse")) {
                        ToastUtil.showWarning("请先下载安装YESGO");
                        return true;
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        //支持支付
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                        return true;
                    }
                }

                // Every other URL is loaded in this same WebView, so the payment flow stays inside
                // the dialog.
                view.loadUrl(url);

                return true;
            }

        });
        // Tracks EVENT_PAY with the order amount; as in the result path, a money string that isn't
        // numeric makes parseDouble throw.
        webView.loadUrl(payInfo.getPayUrl());

        //开始支付的事件收集
        double amount = Double.parseDouble(orderInfo.getMoney());
        AnalyticsEvent event = new AnalyticsEvent("EVENT_PAY");
        event.value = amount;
        Analytics.EventBus.INSTANCE.analytics.track(event);

        // Polling starts as soon as the dialog is created, not when the page finishes loading.
        getResult();
    }

    private void getResult() {

        // ClockTask with code 3 runs on the main thread 25 s from now, at the same moment the
        // scheduler's first run is due.
        handler.postDelayed(new ClockTask(3, this), 25000);

        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(4);
            // The first run is after 25 s, then 5 s after each run ends. The null check keeps a
            // second call from starting another pool.
            scheduler.scheduleWithFixedDelay(new DispatchRunnable(3, this), 25, 5, TimeUnit.SECONDS);
        }
    }

    @Override
    public final void doAfterShow() {
        super.doAfterShow();
    }

    @Override
    public final void dismiss() {
        // Cleanup follows super.dismiss: the pool is stopped, pending handler work is cleared, and
        // then the WebView is detached and destroyed so it can't keep loading.
        super.dismiss();
        hideWait();
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        // The query wait still to come at 25 s (ClockTask 3) and any query yet to run go too.
        handler.removeCallbacksAndMessages(null);
        // Both may be null if the popup is dismissed before onCreate has bound them.
        if (webLayout != null && webView != null) {
            webLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * An inner class, so page scripts reach the dialog's context through the bridge's enclosing
     * instance.
     */
    public final class JsBridge {
        public final PayWebDialog dialog = PayWebDialog.this;

        @JavascriptInterface
        public void savePicture(String downloadUrl) {
            // Asks for the storage permission group. PermissionResultHandler gets the bridge and
            // the download URL to act on the result.
            XXPermissions.with(getContext())
                    .permission(Permission.Group.STORAGE)
                    .request(new PermissionResultHandler(this, downloadUrl));
        }
    }
}
