/*
 * Hosts a web page in a WebView and lets the page's script drive the app through a bridge object.
 * On construction the view fetches the activity-scoped GameViewModel, inflates its layout and
 * configures the WebView. It then loads the login page and subscribes observers to many view-model
 * streams. Calls from the page land in JsBridge, which posts values into view-model LiveData,
 * reads or writes CacheStore entries, or posts runnables to a main-thread handler that answer back
 * to the page. sendUserInfo and getGames build Base64-encoded JSON replies the same way.
 */
package app.ui.gamebox

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import reflect.typetoken.TypeToken
import com.raltelin.shahe.model.AppVersion
import com.raltelin.shahe.model.ComModelFactory
import com.raltelin.shahe.model.Game
import com.raltelin.shahe.model.User
import com.raltelin.shahe.tool.baseokhttp.util.JsonMap
import com.raltelin.shahe.ui.game.MainActivity
import com.jy.b_100725_x.R
import com.lxj.xpopup.core.PopupInfo
import app.databinding.BoxWebMainBinding
import app.game.PayCallback
import app.game.WebTask
import app.game.dialog.AntiAddictionDialog
import app.game.dialog.GameSetDialog
import app.game.listeners.GameViewModel
import app.game.listeners.MainGameCacheObserver
import app.game.listeners.GameCreateHandler
import app.game2.AppHelper
import app.game2.CacheStore
import app.telemetry.FileConfig
import action.ClickHandler
import listener.PopupCallback
import com.raltelin.shahe.util.ToastUtil

/**
 * Takes a MainActivity because it serves as both the ViewModel store owner and the lifecycle owner
 * for every observer registered in init, so the view shares one GameViewModel with other code
 * scoped to that activity.
 */
@SuppressLint("ViewConstructor")
class H5View(activity: MainActivity) : LinearLayout(activity), ClickHandler, PopupCallback {

    val mContext: Activity = activity
    lateinit var boxBind: BoxWebMainBinding
    lateinit var comModel: GameViewModel
    var mHandler = Handler(Looper.getMainLooper())

    init {
        tag = "H5_VIEW"
        // Keyed by the activity, the provider returns the same GameViewModel instance to every
        // caller using that activity, which is how events posted here reach observers elsewhere.
        comModel = ViewModelProvider(activity, ComModelFactory())[GameViewModel::class.java]
        // attachToRoot is true, so the inflated layout is added as a child of this LinearLayout.
        boxBind = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.box_web_main, this, true)

        // Remote debugging is switched on only when the app is built debuggable; the setting is
        // process-wide and applies to every WebView.
        WebView.setWebContentsDebuggingEnabled((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        boxBind.webView.settings.apply {

            setGeolocationEnabled(false)

            javaScriptEnabled = true

            // A page loaded over HTTPS may not pull in HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

            // Every load goes to the network, so the page and its scripts are fetched again each
            // time.
            cacheMode = WebSettings.LOAD_NO_CACHE

            domStorageEnabled = true

            databaseEnabled = true

            javaScriptCanOpenWindowsAutomatically = true

            displayZoomControls = true

            blockNetworkImage = false

            loadsImagesAutomatically = true

            defaultTextEncodingName = "utf-8"

            allowFileAccess = true

            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false

            mediaPlaybackRequiresUserGesture = false

            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

            // Makes the WebView honour the page's viewport meta tag instead of laying out at
            // device width.
            useWideViewPort = true

            // Together with automatic window opening, window.open calls are routed to the
            // WebChromeClient's onCreateWindow rather than replacing the current page.
            setSupportMultipleWindows(true)
        }

        boxBind.webView.apply {

            background.alpha = 0

            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            setBackgroundColor(Utils.getApp().getColor(R.color.black50))

            // Page script reaches the bridge as window.$App; the backslash stops Kotlin from
            // treating $App as a template, and only @JavascriptInterface methods are visible.
            addJavascriptInterface(JsBridge(), "\$App")
            webViewClient = BoxWebViewClient()
            webChromeClient = BoxWebChromeClient(this@H5View)
        }
        loadLoginPage()

        // Two observer classes are chosen by an integer code, and a code picks different behaviour
        // per class (2 appears in both); all stay registered for the activity's lifecycle.
        comModel.keyboardHeight.observe(activity, GameBoxObserver(this, 0))
        comModel.logoutEvent.observe(activity, GameBoxSecondaryObserver(this, 1))
        comModel.reopenDrawerEvent.observe(activity, GameBoxObserver(this, 2))
        comModel.drawerMenuVisibility.observe(activity, GameBoxSecondaryObserver(this, 2))
        comModel.refreshMenuEvent.observe(activity, GameBoxObserver(this, 3))
        comModel.isMuted.observe(activity, MainGameCacheObserver(1))
        comModel.selectedGame.observe(activity, GameBoxObserver(this, 4))
        comModel.menuLoadingVisibility.observe(activity, GameBoxSecondaryObserver(this, 3))
        comModel.tokenFailed.observe(activity, GameBoxObserver(this, 5))
        comModel.loginStarted.observe(activity, GameBoxSecondaryObserver(this, 4))
        comModel.gameLogoutEvent.observe(activity, GameBoxSecondaryObserver(this, 0))
        comModel.gameLoginEvent.observe(activity, GameBoxObserver(this, 1))
    }

    /**
     * Builds a JSON map of device and channel identifiers and passes it as the URI-encoded info
     * query parameter, so quotes and braces in {"platform":"1",...} become percent escapes.
     */
    fun loadLoginPage() {
        val param = mutableMapOf<String, Any?>()
        param["romType"] = resources.getString(R.string.romType)
        param["platform"] = "1"
        param["providerId"] = resources.getString(R.string.provider_id)
        param["deviceId"] = CacheStore.getDeviceId()
        param["boxId"] = resources.getString(R.string.boxId)
        param["versionCode"] = "102"
        param["agentId"] = CacheStore.getCache("apkChannel", "").toString()
        // agentId and apkChannel are filled from the same cache key, with an empty-string default.
        param["apkChannel"] = CacheStore.getCache("apkChannel", "").toString()
        param["extChannel"] = CacheStore.getCache("openInstallBindData", "").toString()
        val url = "${FileConfig.formatUrl("https://games.example")}?newLogin=1&info=${Uri.encode(Gson().toJson(param))}"
        LogUtils.d("LoadWebLogin:$url")
        boxBind.webView.loadUrl(url)
    }

    /**
     * Reached from getUserInfo on the bridge thread; the reply is sent asynchronously as a Base64
     * JSON string.
     */
    fun sendUserInfo() {
        val param = mutableMapOf<String, Any?>()
        comModel.selectedGame.value?.let { param["game"] = AppHelper.toGameParams(it) }
        // gameId is added only when the selected game's source is "1"; the !! runs after that
        // null-safe comparison matched.
        if ("1" == comModel.selectedGame.value?.source)
            param["gameId"] = comModel.selectedGame.value!!.gameId

        // With no cached user the payload carries only game fields; otherwise localGameInfo and
        // user are added when their stored JSON parses.
        if (CacheStore.getUser() == null) {
            val encoded = EncodeUtils.base64Encode2String(Gson().toJson(param).toByteArray())
            // WebTask with code 4 carries the encoded payload to the page on the main thread.
            mHandler.post(WebTask(4, this, encoded))
        } else {
            if (CacheStore.getKv().decodeString("JSON_LOCAL_INFO") != null)
                param["localGameInfo"] = AppHelper.parseDocument(CacheStore.getKv().decodeString("JSON_LOCAL_INFO"))
            AppHelper.parseDocument(CacheStore.getKv().decodeString("JSON_USER"))
                ?.let { param["user"] = it }
            val encoded = EncodeUtils.base64Encode2String(Gson().toJson(param).toByteArray())
            mHandler.post(WebTask(4, this, encoded))
            LogUtils.d("sendUserInfo：${GsonUtils.toJson(param)}")
        }
    }

    /**
     * Inner class so each method can reach comModel, mHandler and the outer view; LiveData updates
     * use postValue because these methods run off the main thread, where setValue would throw.
     */
    inner class JsBridge {
        // 实现js
        @JavascriptInterface
        fun startBrowser(url: String?) {
            AppHelper.openUrl(mContext, url)
        }

        @JavascriptInterface
        fun showToast(text: String?) {
            ToastUtil.show(text)
        }

        @JavascriptInterface
        fun getUserInfo(key: String?) {
            // The key argument is ignored.
            sendUserInfo()
        }

        @JavascriptInterface
        fun exitGame(gameJson: String?) {
            comModel.exitGameEvent.postValue(Gson().fromJson(gameJson, Game::class.java))
        }

        @JavascriptInterface
        fun changeGame(gameJson: String?) {
            comModel.changeGameEvent.postValue(Gson().fromJson(gameJson, Game::class.java))
        }

        @JavascriptInterface
        fun shortCut(gameJson: String?) {
            comModel.shortcutEvent.postValue(Gson().fromJson(gameJson, Game::class.java))
        }

        @JavascriptInterface
        fun saveAccountGameInfo(accountJson: String?) {
            // Only the gameAccountInfo sub-object is cached under JSON_LOCAL_INFO, while the full
            // account JSON is posted to observers.
            val gameAccountInfo = AppHelper.parseDocument(accountJson).getAsJsonObject("gameAccountInfo")
            CacheStore.putStringOrRemove("JSON_LOCAL_INFO", GsonUtils.toJson(gameAccountInfo))
            comModel.gameAccountJson.postValue(accountJson)
        }

        @JavascriptInterface
        fun updateAccountGameInfo(accountJson: String?) {
            val accountInfo = AppHelper.parseDocument(accountJson)
            // Unlike saveAccountGameInfo, the whole parsed document replaces JSON_LOCAL_INFO,
            // which sendUserInfo later sends as localGameInfo.
            CacheStore.putStringOrRemove("JSON_LOCAL_INFO", GsonUtils.toJson(accountInfo))
        }

        @JavascriptInterface
        fun loginLoadComplete(key: String) {
            comModel.loginComplete.postValue(true)
        }

        @JavascriptInterface
        fun copyCode(code: String?) {
            val clipboard = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is the app's package name.
            clipboard.setPrimaryClip(ClipData.newPlainText(Utils.getApp().packageName, code))
            ToastUtil.show("复制成功")
        }

        @JavascriptInterface
        fun gameShot(key: String?) {
            // A signal-only event: observers react to the emission, not its null value.
            comModel.screenshotEvent.postValue(null)
        }

        @JavascriptInterface
        fun loginOut() {
            comModel.logoutEvent.postValue(1)
        }

        @JavascriptInterface
        fun launchApp(packageName: String) {
            var pkg = packageName
            // Anything that is not a package name opens the shop app instead
            if (!packageName.contains("com")) {
                pkg = "com.mc.yyshop.new"
                if (AppUtils.isAppInstalled("com.mc.yyshop.new")) {
                    // Code 1 is posted when the shop app is installed and 0 when it is not; a
                    // launch is attempted below either way.
                    mHandler.post(BoxJsCallRunnable(this@H5View, 1, 0))
                } else {
                    mHandler.post(BoxJsCallRunnable(this@H5View, 0, 0))
                }
            }
            // A name containing "com", such as com.example.game, is launched unchanged; one
            // without it, such as plain text, launches the shop app instead.
            AppUtils.launchApp(pkg)
        }

        @JavascriptInterface
        fun getQuickChangeState(key: String) {
            // Replies only when quickGameType already holds a value, as set by quickChangeGame;
            // otherwise the page gets no answer.
            comModel.quickGameType.value?.let {
                mHandler.post(BoxIntJsRunnable(this@H5View, it, 0))
            }
        }

        @JavascriptInterface
        fun clean() {
            comModel.cleanCacheEvent.postValue(1)
        }

        @JavascriptInterface
        fun record(key: String) {
            // Starts a fixed 20-second recording with uploadVideo cleared, whereas newRecord takes
            // both from the page.
            AppHelper.uploadVideo = 0
            comModel.recordSeconds.postValue(20)
        }

        @JavascriptInterface
        fun getGames(key: String?) {
            val param = HashMap<String, Any?>()
            // The opened-game list and current game are serialized together, Base64-encoded and
            // returned through BoxStringJsRunnable code 0.
            param["gameList"] = comModel.openedGames
            param["currentGame"] = comModel.selectedGame.value
            val encoded = EncodeUtils.base64Encode2String(Gson().toJson(param).toByteArray())
            mHandler.post(BoxStringJsRunnable(this@H5View, encoded, 0))
        }

        @JavascriptInterface
        fun taskShow(type: Int) {
            comModel.taskShowType.postValue(type)
        }

        @JavascriptInterface
        fun antiAddiction(key: String?) {
            // The dialog cannot be dismissed by the back key or an outside tap, so only its own
            // controls close it.
            val popupInfo = PopupInfo()
            popupInfo.hasShadowBg = false
            popupInfo.isDismissOnBackPressed = false
            popupInfo.isDismissOnTouchOutside = false
            val dialog = AntiAddictionDialog(this@H5View.context)
            dialog.popupInfo = popupInfo
            dialog.show()
        }

        @JavascriptInterface
        fun showLoginBtn(key: String?) {
            // The drawer is closed before the login-button event carries the key to observers.
            comModel.drawerOpen.postValue(false)
            comModel.loginButtonEvent.postValue(key)
        }

        @JavascriptInterface
        fun quickChangeGame(type: Int) {
            comModel.quickGameType.postValue(type)
        }

        @JavascriptInterface
        fun refreshGame(key: String?) {
            comModel.refreshGameEvent.postValue(null)
        }

        @JavascriptInterface
        fun shareGame(key: String?) {
            comModel.shareGameEvent.postValue(key)
        }

        @JavascriptInterface
        fun refresh() {
            comModel.refreshMenuEvent.postValue(1)
        }

        @JavascriptInterface
        fun changeFrameToScreen(key: String?) {
            comModel.menuFullScreen.postValue(true)
        }

        @JavascriptInterface
        fun openSoftInputMode(mode: String?) {
            // Only the exact string "1" makes the menu focusable; null or any other value gives
            // false.
            comModel.menuFocusable.postValue("1".equals(mode))
        }

        @JavascriptInterface
        fun changeFrameToWindow(key: String?) {
            comModel.menuFullScreen.postValue(false)
        }

        @JavascriptInterface
        fun closeDrawer(key: String?) {
            comModel.drawerOpen.postValue(false)
        }

        @JavascriptInterface
        fun setMainGame(gameJson: String?) {
            // The parsed game goes both to the dialog and to the dismiss handler; a cancel is
            // handled by PayCallback with code 4, after the drawer is closed.
            val game = Gson().fromJson(gameJson, Game::class.java)

            comModel.drawerOpen.postValue(false)
            val popupInfo = PopupInfo()
            popupInfo.hasShadowBg = false
            val dialog = GameSetDialog(mContext as AppCompatActivity, game)
            dialog.dismissCallback = GameCreateHandler(this@H5View, game)
            dialog.cancelListener = PayCallback(4, this@H5View)
            dialog.popupInfo = popupInfo
            dialog.show()
        }

        @JavascriptInterface
        fun newRecord(recordJson: String) {
            // Reads type, time and uploadVideo in order; the type value is discarded, and if any
            // read throws, the trace is printed and nothing is posted, e.g.
            // {"type":1,"time":30,"uploadVideo":1} sets uploadVideo to 1 and posts 30.
            var record = JsonMap.parse(recordJson)
            try {
                record.getInt("type")
                val seconds = record.getInt("time")
                AppHelper.uploadVideo = record.getInt("uploadVideo")
                comModel.recordSeconds.postValue(seconds)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        @JavascriptInterface
        fun changeUserInfo(userJson: String?, refresh: Boolean) {
            // The raw JSON is kept under JSON_USER for sendUserInfo, while the parsed User is both
            // saved and assigned directly to the view model.
            CacheStore.putStringOrRemove("JSON_USER", userJson)
            val user = Gson().fromJson(userJson, User::class.java)
            CacheStore.saveUser(user)
            comModel.user = user
        }

        @JavascriptInterface
        fun openGame(gameJson: String?) {
            val game = Gson().fromJson(gameJson, Game::class.java)
            // Opening is delegated to the view model, with the game parsed from the page's JSON.
            comModel.openGame(game)
        }

        @JavascriptInterface
        fun loginThirdGame(accountJson: String?) {
            comModel.gameAccountJson.postValue(accountJson)
        }

        @JavascriptInterface
        fun updateApp(versionJson: String?) {
            // The anonymous TypeToken subclass supplies the AppVersion Type that Gson needs for
            // this fromJson overload.
            comModel.appVersion.postValue(Gson().fromJson(versionJson, object : TypeToken<AppVersion>() {}.type))
        }
    }
}
