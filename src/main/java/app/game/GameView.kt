/*
 * Hosts one game as a web page inside this layout and links the page to native login, role
 * tracking and payment. Page calls arrive through JsBridge on a binder thread and are passed on
 * through LiveData postValue or posted tasks. loadGame chooses among loading the start URL,
 * reusing a finished zip and a resumable zip download, and loading progress is published through
 * progressLiveData. After an order, getResult schedules a polling pool, and the main handler sends
 * order queries until a success answer, retry exhaustion or detach ends it. The view is its own
 * LifecycleOwner: attach, window visibility and detach move its registry, which the Rx chains in
 * checkAndLoad bind to.
 */
package app.game

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import base.BaseDialog
import app.game.binding.GameBinding
import app.game.dialog.PayTypeDialog
import app.game.listeners.GameViewModel
import app.game2.AppHelper
import app.game2.CacheStore
import app.telemetry.FileConfig
import analytics.Analytics
import analytics.event.AnalyticsEvent
import executor.BackgroundExecutor
import com.raltelin.shahe.util.ToastUtil
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.lxj.xpopup.core.BasePopupView
import com.raltelin.shahe.base.glide.GlideApp
import com.raltelin.shahe.base.nets.BoxBeanResponseListener
import com.raltelin.shahe.base.nets.BoxParameter
import com.raltelin.shahe.base.ui.ShowWaitTask
import com.raltelin.shahe.base.util.RxLifecycleUtils
import com.raltelin.shahe.model.BoxBaseResponse
import com.raltelin.shahe.model.Game
import com.raltelin.shahe.model.GameLoading
import com.raltelin.shahe.model.GamePayInfo
import com.raltelin.shahe.model.GameZipInfo
import com.raltelin.shahe.model.OrderInfo
import com.raltelin.shahe.model.Role
import com.raltelin.shahe.model.SmallAccount
import com.raltelin.shahe.tool.baseokhttp.HttpRequest
import com.raltelin.shahe.tool.baseokhttp.listener.OnDownloadListener
import com.jy.b_100725_x.R
import telemetry.core.TrackerEntry
import app.download.DownloadCallback
import app.download.DownloadClient
import app.download.DownloadListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import java.io.File
import java.util.HashSet
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * A LinearLayout that inflates the game layout into itself and owns the WebView, payment state and
 * loading state of a single game.
 */
@SuppressLint("ViewConstructor")
class GameView @SuppressLint("SetJavaScriptEnabled") constructor(
    context: Context, val game: Game, @JvmField val comModel: GameViewModel
) : LinearLayout(context), LifecycleOwner {

    @JvmField var dialog: BasePopupView? = null

    /**
     * Non-null only while payment polling is active, so getResult can tell whether a pool already
     * exists. Success, retry exhaustion and detach shut it down and set it back to null.
     */
    @JvmField
    var pollExecutor: ScheduledExecutorService? = null
    /**
     * The main handler posts a new wait task only while this is null.
     */
    @JvmField
    var queryDialog: BaseDialog? = null
    private var queryWait: Runnable? = null // the query's wait dialog, posted 300 ms after the first query


    var payInfo: GamePayInfo? = null

    @JvmField var payPopup: BasePopupView? = null

    @JvmField
    var role: Role? = null

    @JvmField
    var account: SmallAccount? = null

    /**
     * Must be assigned before isSimulator or a download error reaches dispose(), or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingDisposable: Disposable

    var gameState: GameState? = null

    @JvmField var pageLoaded = false

    val webView: WebView by lazy { WebView(context) }

    @JvmField var homeUrl = ""

    @JvmField val pendingSet = HashSet<String>()

    @JvmField var cacheDir = FileConfig.cacheDir()

    @JvmField val publicResDir = FileConfig.rootDir + "publicRes" + File.separator

    /**
     * Passing true as attachToParent adds the inflated layout as a child of this view, so no
     * addView call is needed.
     */
    @JvmField val binding = DataBindingUtil.inflate<GameBinding>(
        LayoutInflater.from(context),
        R.layout.game_layout,
        this,
        true
    )

    /**
     * Driven only by attach, detach and window visibility below. checkAndLoad binds its Rx streams
     * to this registry.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    @JvmField val loadingState = MutableLiveData(false)

    @JvmField
    val progressLiveData = MutableLiveData(GameLoading())

    @JvmField var trackRoles = true

    @JvmField var isCurrentGame = true

    /**
     * The init block fills this with four file extensions and one full file name.
     */
    @JvmField
    val uncachedFiles = HashSet<String>()

    @JvmField
    var orderInfo = OrderInfo()

    /**
     * Each handler message decrements this and then sends a query. Starting from 10, messages one
     * to ten send queries while the count goes 9 down to 0, and the eleventh message ends polling
     * without sending.
     */
    @JvmField var queryRetries = 10

    @JvmField
    var gameId: String = ""
    @JvmField
    var fullGameId: String = ""

    @JvmField
    val mLruCache: LruCache<String, File> = FileLruCache()

    /**
     * Init blocks and property initializers run in source order, so binding, declared above,
     * already exists when Glide loads into launchImage.
     */
    init {
        isClickable = true
        GlideApp.with(context).load(game.launchImage).error(R.drawable.box_loading_bg)
            .into(binding.launchImage)
        uncachedFiles.add(".js")
        uncachedFiles.add(".css")
        uncachedFiles.add(".txt")
        uncachedFiles.add(".html")
        uncachedFiles.add("test.json")
    }

    /**
     * Uses the main looper, so handleMessage runs on the UI thread, where dialogs and postDelayed
     * can be used.
     */
    val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only messages with this what value drive an order query. Any other message is
            // ignored.
            if (msg.what == 80002) {
                // Retries are used up: the wait dialog is dismissed, the pool is stopped and a
                // toast is shown, and no query is sent.
                if (queryRetries == 0) {
                    queryRetries = 0
                    queryDialog?.dismiss()
                    queryDialog = null
                    pollExecutor?.shutdown()
                    pollExecutor = null
                    ToastUtil.show("未查询到支付结果")
                    return
                }
                // The wait task is kept in queryWait so a success answer can remove it before it
                // runs.
                if (queryDialog == null) {
                    this@GameView.postDelayed(
                        ShowWaitTask(
                            this@GameView, "取消查询",
                            PayClickListener(this@GameView, 0),
                            "正在查询支付状态", 1
                        ).also { queryWait = it }, 300
                    )
                }
                queryRetries--
                HttpRequest.POST(
                    context,
                    BoxParameter.POST_TYPE.BOX_QUERY_ORDER, BoxParameter.queryOrder(payInfo?.orderNumber),
                    QueryOrderCallback()
                )
            }
        }
    }

    init {
        // Both observers are tied to the hosting activity, not to this view's registry. The
        // context must be an AppCompatActivity, otherwise the cast throws ClassCastException.
        comModel.playTimeRoleId.observe(context as AppCompatActivity, GameStateObserver(this, 0))
        comModel.loginButtonEvent.observe(context as AppCompatActivity, EventObserver(this, 0))
    }

    /**
     * Flipped by every appLogin call, so only every second call acts.
     */
    private var pendingLogin = true

    /**
     * Does nothing when no account is set. Otherwise it writes fullGameId into the account and
     * posts the account's parsed JSON on gameLogoutEvent.
     */
    fun syncGameId() {
        account?.let {
            it.gameId = fullGameId
            comModel.gameLogoutEvent.postValue(AppHelper.parseDocument(GsonUtils.toJson(it)))
        }
    }


    /**
     * Keeps the account and gives it game.gameId rather than fullGameId. The id then goes to the
     * page's receiveUserInfo function through a javascript: URL.
     */
    fun onAccountLogin(account: SmallAccount) {
        this.account = account
        account.gameId = game.gameId
        refreshPage()
        comModel.menuFocusable.postValue(false)
        loadUrl("javascript:receiveUserInfo('${account.id}')")
        TrackerEntry.setUserUniqueId(account.id)
    }

    /**
     * Same page call as onAccountLogin, but nothing is stored on this view.
     */
    @SuppressLint("JavascriptInterface")
    fun sendUserId(userId: String) {
        refreshPage()
        comModel.menuFocusable.postValue(false)
        LogUtils.d("sendUserInfo('${userId}')")
        loadUrl("javascript:receiveUserInfo('${userId}')")
        TrackerEntry.setUserUniqueId(userId)
    }

    /**
     * The first poll run comes 20 s after the pool starts. Later runs start 5 s after the previous
     * one ends, because the delay is fixed rather than a fixed rate.
     */
    fun getResult() {
        if (pollExecutor == null) {
            queryRetries = 10 // a new order gets all its queries, whatever ended the last polling
            pollExecutor = Executors.newScheduledThreadPool(4)
            pollExecutor
                ?.scheduleWithFixedDelay(ViewTask(this, 0), 20, 5, TimeUnit.SECONDS)
        }
    }

    inner class JsBridge {

        @JavascriptInterface
        fun openPay(data: String) {
            val orderInfo = Gson().fromJson(data, OrderInfo::class.java)
            this@GameView.orderInfo = orderInfo
            orderInfo.gameId = gameId
            // payWayId comes from a string resource that is looked up by the name "platform" in
            // the app package.
            this@GameView.orderInfo.payWayId = StringUtils.getString(
                Utils.getApp().resources.getIdentifier(
                    "platform", "string", Utils.getApp().packageName
                )
            )
            LogUtils.d("orderInfo:" + GsonUtils.getGson().toJson(this@GameView.orderInfo))
            // The pay popup can't be dismissed by tapping outside it and draws no shadow behind
            // it.
            val popupInfo = com.lxj.xpopup.core.PopupInfo()
            popupInfo.isDismissOnTouchOutside = false
            popupInfo.hasShadowBg = false
            val payDialog = PayTypeDialog(context, this@GameView.orderInfo)
            payDialog.listener = LoadingCallback(this@GameView, 2)
            payDialog.popupInfo = popupInfo
            payPopup = payDialog.show()
        }

        @JavascriptInterface
        fun uploadRoleInfo(data: String) {
            LogUtils.d("uploadRoleInfo:$data")
            // If the JSON parses to null, the let block is skipped and nothing is tracked.
            role = GsonUtils.fromJson(data, Role::class.java)
            role?.let {
                // Resets the play-time counter for this role id, but only while trackRoles is set.
                if (trackRoles) {
                    comModel.rolePlaySeconds[it.roleId] = 0
                }
                val now = System.currentTimeMillis()
                // Throttled by a timestamp stored under SEND_ROLE, which is only updated when a
                // send is posted. Example: last send at 1000 and now 8000 gives 7000 < 10000, so
                // the call is skipped and the window isn't extended.
                val lastRoleTime = CacheStore.getKv().decodeLong("SEND_ROLE")
                if (now - lastRoleTime >= 10000) {
                    handler.post(PageActionTask(this@GameView, 3))
                    CacheStore.getKv().encode("SEND_ROLE", now)
                } else {
                    LogUtils.d("role/太快了")
                }
            }
        }

        @JavascriptInterface
        fun appLogin(data: String?) {
            comModel.menuFocusable.postValue(true)
            if (pendingLogin) {
                pendingLogin = false
            } else {
                pendingLogin = true
                // With a logged-in user a task is posted. Without one, the login loading text is
                // shown and startLogin runs.
                comModel.user?.let {
                    handler.post(ViewTask(this@GameView, 2))
                } ?: run {
                    showLoading("加载登录")
                    startLogin()
                }
            }
        }

        @JavascriptInterface
        fun getGameId(data: String?): String {
            return gameId
        }

        @JavascriptInterface
        fun onUserInfoError(data: String?) {
            // Both values are posted because this runs off the main thread.
            comModel.tokenFailed.postValue(true)
            comModel.drawerOpen.postValue(true)
        }

        @JavascriptInterface
        fun openDeal(data: String) {
            handler.post(OpenDealTask())
        }

        @JavascriptInterface
        fun intoLoginScene(data: String) {
            handler.post(PageActionTask(this@GameView, 2))
        }

        @JavascriptInterface
        fun loadingComplete(data: String?) {
            // Set before the task is posted, so code running on the main thread sees the page as
            // loaded. A view that isn't the current game also gets a second task.
            pageLoaded = true
            handler.post(ViewTask(this@GameView, 3))
            if (!isCurrentGame) {
                handler.post(PageActionTask(this@GameView, 4))
            }
        }

        @JavascriptInterface
        fun isSimulator(data: String) {
            // The loading ticker is stopped first so it can't overwrite the forced 100 % progress.
            // The follow-up task runs 500 ms later.
            loadingDisposable.dispose()
            progressLiveData.postValue(GameLoading.loadIng(100))
            handler.postDelayed(ViewTask(this@GameView, 1), 500)
        }
    }


    /**
     * The task shares a countdown of 5 through IntRef and is handed its own pool. It runs at once
     * and then every second.
     */
    fun startLogin() {
        showLoading("加载登录")
        val count = Ref.IntRef()
        count.element = 5
        val service = Executors.newScheduledThreadPool(4)
        service.scheduleWithFixedDelay(BoxDownloadTask(count, this, service), 0, 1, TimeUnit.SECONDS)
    }

    /**
     * Visible moves the registry through ON_START and ON_RESUME. INVISIBLE or GONE moves it
     * through ON_PAUSE and ON_STOP, in the same order an activity uses.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        lifecycleRegistry.run {
            if (visibility == View.VISIBLE) {
                handleLifecycleEvent(Lifecycle.Event.ON_START)
                handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                LogUtils.d("show:$fullGameId-是")
            } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
                handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                LogUtils.d("show:$fullGameId-否")
            }
        }
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attach only reaches CREATED. The STARTED and RESUMED states come from window visibility.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // DESTROYED ends the lifecycle-bound Rx work. Polling is stopped too, so no queries
        // outlive the view.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        pollExecutor?.shutdown()
        pollExecutor = null
    }


    fun refreshPage() {
        // Posted through the view's handler, so the work runs on the UI thread.
        handler.post(PageActionTask(this, 0))
    }

    fun showLoading(text: String) {
        handler.post(LoadingTask(this, text))
    }

    fun loadUrl(url: String?) {
        // Kotlin's toString on a null String? gives the text "null", and that text is what gets
        // loaded.
        webView.loadUrl(url.toString())
    }

    /**
     * A successful download is processed on a background executor. A failed download falls back to
     * loadGame with the game's start URL.
     */
    fun downloadBox(context: Context, url: String, file: File, total: Long, game: Game) {
        HttpRequest.DOWNLOAD(context, url, file, object : OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                BackgroundExecutor.get().execute(BoxDownloadTask(this@GameView, file, game))
            }

            override fun onDownloading(progress: Int) {
                progressLiveData.postValue(GameLoading.downBoxUpdateIng(progress, total))
            }

            override fun onDownloadFailed(e: Exception) {
                LogUtils.d("下载失败：$url")
                loadGame(gameId, game.startUrl)
            }

        })

    }

    fun downloadGame(game: Game, url: String, info: GameZipInfo) {
        val client = DownloadClient(object : DownloadListener {
            override fun onError(id: String, e: Exception) {
                // An error whose message is exactly "404" posts a WebTask with the URL. Any other
                // error freezes the progress with a retry message.
                if ("404" == e.message) {
                    Handler(Looper.getMainLooper()).postDelayed(WebTask(0, this@GameView, url), 0)
                } else {
                    loadingDisposable.dispose() // the loading ticker would cover the failure
                    mainHandler.post(PlaceholderImageTask(0))
                    // Reuses the current GameLoading so only its message changes, and then reposts
                    // it to observers.
                    val value = progressLiveData.value
                    value?.setMessage("资源下载失败，点击重试")
                    progressLiveData.postValue(value)
                }
            }

            override fun onComplete(file: File, id: String) {
                info.downComplete()
                progressLiveData.postValue(GameLoading.downComplete())
                mainHandler.post(GameUpdateTask(this@GameView, game, info, url))
            }

            override fun onProgress(id: String, total: Long, current: Long, speed: Long) {
                val loading = GameLoading.downIng(current, total, speed)
                info.changeCru(current, total)
                progressLiveData.postValue(loading)
            }
        })
        val file = File(info.path)
        // Creates the missing directories so the download callback can write the file.
        if (file.parentFile != null && !file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        // 断点续传：从已下载的位置继续请求
        var start = 0L
        // Example with total 1000: cru 400 sends bytes=400-, and cru 1000 sends bytes=999-, so the
        // range never starts past the end. A cru of 0, or one above total, keeps start at 0 and
        // fetches the whole file.
        if (info.cru > 0L) {
            if (info.cru == info.total) {
                start = info.cru - 1L
            } else if (info.cru < info.total) {
                start = info.cru
            }
        }
        val builder = Request.Builder()
        builder.header("Range", "bytes=$start-")
        builder.url(info.downUrl)
        val request = builder.build()
        DownloadClient.client.newCall(request).enqueue(DownloadCallback(client, info, file))
    }

    fun checkAndLoad(url: String, info: GameZipInfo) {
        // Ticks 100 times, 100 ms apart (about 10 s), into LoadingCallback as a progress display.
        // The AccountObserver gets this disposable so it can stop the ticker.
        val disposable =
            Observable.intervalRange(0, 100, 0, 100, TimeUnit.MILLISECONDS).`as`(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(LoadingCallback(this, 1))
        // The preparation runs once on the io scheduler. Errors are replaced by SystemCallback's
        // value, and the result is delivered on the main thread, bound to this view's lifecycle.
        Observable.just(1).subscribeOn(Schedulers.io()).map(ActivityCallback(0, this, info))
            .onErrorReturn(SystemCallback(0)).observeOn(AndroidSchedulers.mainThread())
            .`as`(
                RxLifecycleUtils.bindLifecycle(this)
            ).subscribe(AccountObserver(disposable, url, this))

    }

    fun loadGame(gameId: String, startUrl: String) {
        val zipInfo = GameZipInfo.getGameZipInfo(gameId, startUrl)
        // A start URL not ending in indexapp.html, or a zip already unpacked, loads directly.
        // Otherwise a finished download is loaded and an unfinished one is downloaded or resumed.
        if (zipInfo.isUnZip || !startUrl.endsWith("indexapp.html")) {
            checkAndLoad(startUrl, zipInfo)
        } else {
            if (zipInfo.isDownLoadComplete) {
                checkAndLoad(startUrl, zipInfo)
            } else {
                downloadGame(game, startUrl, zipInfo)
            }
        }
    }

    /** The page reached its login scene: an account already chosen goes to it at once. */
    fun afterPageFinished() {
        account?.let { onAccountLogin(it) } ?: refreshPage()
    }

    /** Answer of one payment-result query: paid ends the polling and reports it, as the pay page does. */
    inner class QueryOrderCallback : BoxBeanResponseListener<BoxBaseResponse>() {
        override fun onSuccess(context: Context, postType: BoxParameter.POST_TYPE, data: BoxBaseResponse) {
            // Clearing pollExecutor lets the next getResult create a new pool.
            queryRetries = 0
            // Runs before the dismiss below, so no dialog is left after a result arrives.
            removeCallbacks(queryWait) // a wait dialog still to come would stay after the result
            queryDialog?.dismiss()
            queryDialog = null
            pollExecutor?.shutdown()
            pollExecutor = null
            val event = AnalyticsEvent("EVENT_ORDER_PAIED")
            event.value = orderInfo.money.toDouble()
            Analytics.EventBus.INSTANCE.analytics.track(event)
            // The amount is passed as event.value.toInt(), which drops the fraction: 6.5 is
            // reported as 6.
            FileConfig.reportPay(orderInfo.productDec, orderInfo.productName, orderInfo.productId, payInfo?.payType, true, event.value.toInt())
            ToastUtil.showSuccess("充值成功")
        }
    }
}
