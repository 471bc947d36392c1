package app.game

import android.webkit.WebSettings
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import executor.BackgroundExecutor
import app.game.dialog.PermissionResultHandler
import app.game2.AppHelper
import app.projection.ProjectionHelper
import app.telemetry.FileConfig
import app.ui.gamebox.H5View
import com.raltelin.shahe.base.util.RxLifecycleUtils
import com.raltelin.shahe.mediaprojection.service.MediaProjectionService
import com.raltelin.shahe.model.Game
import com.raltelin.shahe.model.GameLoading
import com.jy.b_100725_x.R
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import io.reactivex.Observable
import org.json.JSONObject
import qrcode.QrCodeRequest
import qrcode.QrGenerateThread
import java.io.File
import java.util.concurrent.TimeUnit

class WebTask(private val kind: Int, private val payload: Any, private val extra: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = payload as GameView
                val gameUrl = extra as String
                fragment.loadUrl(gameUrl + "?providerId=" + fragment.resources.getString(R.string.provider_id))
                fragment.progressLiveData.postValue(GameLoading.loadIng(0))
            }
            1 -> {
                val activity = payload as ComponentActivity
                val callBack = extra
                MediaProjectionService.saveListener = PayCallback(1, callBack)
                ProjectionHelper.requestProjection(activity)
            }
            2 -> {
                val listener = payload as PermissionResultHandler
                val text1 = extra as String
                LogUtils.d("CODE:$text1")
                val callback = PayCallback(3, listener)
                val request = QrCodeRequest(text1, callback)
                QrGenerateThread(request).start()
            }
            3 -> {
                val cusWebView = payload as GameView
                val game = extra as Game
                cusWebView.fullGameId = game.gameId
                cusWebView.gameId = if (game.gameId.contains("_")) game.gameId.split("_")[0] else cusWebView.fullGameId
                cusWebView.homeUrl = game.startUrl
                cusWebView.webView.setLayoutParams(LinearLayout.LayoutParams(-1, -1))
                cusWebView.binding.webContainer.addView(cusWebView.webView)
                val websettings = cusWebView.webView.getSettings()
                websettings.setGeolocationEnabled(false)
                websettings.setJavaScriptEnabled(true)
                websettings.setCacheMode(2)
                websettings.setDomStorageEnabled(true)
                websettings.setDatabaseEnabled(true)
                websettings.setJavaScriptCanOpenWindowsAutomatically(true)
                websettings.setDisplayZoomControls(true)
                websettings.setBlockNetworkImage(false)
                websettings.setLoadsImagesAutomatically(true)
                websettings.setDefaultTextEncodingName("utf-8")
                websettings.setAllowFileAccess(true)
                websettings.setAllowFileAccessFromFileURLs(false)
                websettings.setAllowUniversalAccessFromFileURLs(false)
                websettings.setMediaPlaybackRequiresUserGesture(false)
                websettings.setSaveFormData(false)
                websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
                websettings.setSupportZoom(true)
                websettings.setUseWideViewPort(true)
                websettings.setSupportMultipleWindows(true)
                websettings.setUserAgentString("Mozilla/5.0 (Linux; Android;) AppleWebKit/537.36 (KHTML, like Gecko) TBS/045709 Mobile Safari/537.26")
                websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
                cusWebView.webView.addJavascriptInterface(cusWebView.JsBridge(), "\$App")
                val disposable = Observable.intervalRange(0, 100, 0, 100, TimeUnit.MILLISECONDS).`as`(RxLifecycleUtils.bindLifecycle(cusWebView)).subscribe(LoadingCallback(cusWebView, 0))
                cusWebView.loadingDisposable = disposable
                cusWebView.webView.setWebChromeClient(PayWebChromeClient())
                cusWebView.webView.setWebViewClient(PayWebViewClient(cusWebView))
                cusWebView.comModel.selectedGame.observe(cusWebView, GameStateObserver(cusWebView, 3))
                cusWebView.progressLiveData.observe(cusWebView, GameStateObserver(cusWebView, 1))
                cusWebView.binding.reloadButton.setOnClickListener(RetryClickListener(cusWebView, game))
                cusWebView.loadingState.observe(cusWebView, GameStateObserver(cusWebView, 2))
                cusWebView.gameState = GameState()
                cusWebView.cacheDir = FileConfig.rootPath + cusWebView.gameId + File.separator + cusWebView.gameId + File.separator
                val builder = StringBuilder()
                val mRequestUrl = cusWebView.homeUrl
                // scheme and host of the home URL, or "" if it cannot be split
                val objArray = try {
                    val parts: List<String> = Regex("/").split(mRequestUrl)
                    var result: List<String> = emptyList()
                    if (!parts.isEmpty()) {
                        // drop trailing empty segments
                        var i = parts.size - 1
                        while (i >= 0) {
                            if (parts[i].length != 0) {
                                result = parts.take(i + 1)
                                break
                            }
                            i--
                        }
                    }
                    val array = result.toTypedArray<String>()
                    var urls = array[0] + "//" + array[1] + array[2]
                    urls
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                val boxUpdateUrl = builder.append(objArray).append("/boxupdate").toString()
                LogUtils.d("boxUpdateUrl：$boxUpdateUrl")
                val boxUpdateFile = FileUtils.getFileByPath(cusWebView.cacheDir + "/boxupdate")
                BackgroundExecutor.get().execute(GameUpdateTask(boxUpdateUrl, cusWebView, boxUpdateFile, game))
                // the placeholder image that background pages get (PayWebViewClient)
                if (AppHelper.placeholderImage == null) BackgroundExecutor.get().execute(PlaceholderImageTask(1))
            }
            else -> {
                val view = payload as H5View
                val userInfoJson = extra as String
                view.boxBind.webView.loadUrl("javascript:sendUserInfo(" + JSONObject.quote(userInfoJson) + ")")
            }
        }
    }
}
