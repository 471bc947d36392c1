/*
 * Runs one of five actions chosen by the integer kind, casting payload and extra to the types that
 * branch expects. Kind 0 loads a game URL into a GameView, and kind 1 stores a callback and then
 * asks for screen projection. Kind 2 builds a QR code on its own thread, and kind 3 sets up a
 * GameView's WebView, its observers and cache folder, then starts the update and image tasks. Any
 * other kind sends user info into an H5View page.
 */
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

/**
 * The casts run only inside run(), so a payload or extra of the wrong type fails there with a
 * ClassCastException, not at construction.
 */
class WebTask(private val kind: Int, private val payload: Any, private val extra: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val view = payload as GameView
                val gameUrl = extra as String
                // providerId comes from the string resources and is joined on with "?". postValue
                // is used so the loading state can be set from a background thread.
                view.loadUrl(gameUrl + "?providerId=" + view.resources.getString(R.string.provider_id))
                view.progressLiveData.postValue(GameLoading.loadIng(0))
            }
            1 -> {
                val activity = payload as ComponentActivity
                val callBack = extra
                // The listener goes into a static field on the service before the request, so the
                // projection result has somewhere to go once the service is running.
                MediaProjectionService.saveListener = PayCallback(1, callBack)
                ProjectionHelper.requestProjection(activity)
            }
            2 -> {
                val listener = payload as PermissionResultHandler
                val text = extra as String
                LogUtils.d("CODE:$text")
                // The listener is wrapped as PayCallback mode 3, and the QR work runs on a thread
                // it starts itself, not on BackgroundExecutor.
                val callback = PayCallback(3, listener)
                val request = QrCodeRequest(text, callback)
                QrGenerateThread(request).start()
            }
            3 -> {
                val view = payload as GameView
                val game = extra as Game
                view.fullGameId = game.gameId
                // For example, "123_4" gives gameId "123". An id with no underscore leaves gameId
                // equal to fullGameId.
                view.gameId = if (game.gameId.contains("_")) game.gameId.split("_")[0] else view.fullGameId
                view.homeUrl = game.startUrl
                view.webView.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                view.binding.webContainer.addView(view.webView)
                val settings = view.webView.getSettings()
                settings.setGeolocationEnabled(false)
                settings.setJavaScriptEnabled(true)
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
                settings.setDomStorageEnabled(true)
                settings.setDatabaseEnabled(true)
                settings.setJavaScriptCanOpenWindowsAutomatically(true)
                settings.setDisplayZoomControls(true)
                settings.setBlockNetworkImage(false)
                settings.setLoadsImagesAutomatically(true)
                settings.setDefaultTextEncodingName("utf-8")
                settings.setAllowFileAccess(true)
                settings.setAllowFileAccessFromFileURLs(false)
                settings.setAllowUniversalAccessFromFileURLs(false)
                settings.setMediaPlaybackRequiresUserGesture(false)
                settings.setSaveFormData(false)
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
                settings.setSupportZoom(true)
                settings.setUseWideViewPort(true)
                settings.setSupportMultipleWindows(true)
                settings.setUserAgentString("Mozilla/5.0 (Linux; Android;) AppleWebKit/537.36 (KHTML, like Gecko) TBS/045709 Mobile Safari/537.26")
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
                // The Kotlin escape keeps the "$" literal, so page scripts reach the bridge as
                // window.$App.
                view.webView.addJavascriptInterface(view.JsBridge(), "\$App")
                // This emits 0 through 99, one value every 100 ms starting at once, for about ten
                // seconds in all. It stops when the view's lifecycle ends. The disposable is kept
                // so loading can be cancelled sooner.
                val disposable = Observable.intervalRange(0, 100, 0, 100, TimeUnit.MILLISECONDS).`as`(RxLifecycleUtils.bindLifecycle(view)).subscribe(LoadingCallback(view, 0))
                view.loadingDisposable = disposable
                view.webView.setWebChromeClient(PayWebChromeClient())
                view.webView.setWebViewClient(PayWebViewClient(view))
                // Each observer uses the view as its lifecycle owner. The number picks which state
                // GameStateObserver handles.
                view.comModel.selectedGame.observe(view, GameStateObserver(view, 3))
                view.progressLiveData.observe(view, GameStateObserver(view, 1))
                view.binding.reloadButton.setOnClickListener(RetryClickListener(view, game))
                view.loadingState.observe(view, GameStateObserver(view, 2))
                view.gameState = GameState()
                // With gameId "123", this is rootPath + "123/123/".
                view.cacheDir = FileConfig.rootPath + view.gameId + File.separator + view.gameId + File.separator
                val builder = StringBuilder()
                val homeUrl = view.homeUrl
                // scheme and host of the home URL, or "" if it cannot be split
                val siteRoot = try {
                    val parts: List<String> = Regex("/").split(homeUrl)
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
                    array[0] + "//" + array[1] + array[2]
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                val boxUpdateUrl = builder.append(siteRoot).append("/boxupdate").toString()
                LogUtils.d("boxUpdateUrl：$boxUpdateUrl")
                val boxUpdateFile = FileUtils.getFileByPath(view.cacheDir + "/boxupdate")
                // The update check runs off the calling thread. It writes to the boxupdate file in
                // this game's cache folder.
                BackgroundExecutor.get().execute(GameUpdateTask(boxUpdateUrl, view, boxUpdateFile, game))
                // the placeholder image that background pages get (PayWebViewClient)
                if (AppHelper.placeholderImage == null) BackgroundExecutor.get().execute(PlaceholderImageTask(1))
            }
            else -> {
                val view = payload as H5View
                val userInfoJson = extra as String
                // JSONObject.quote turns the text into a quoted, escaped JavaScript string, so
                // quotes inside the user info don't break the call.
                view.boxBind.webView.loadUrl("javascript:sendUserInfo(" + JSONObject.quote(userInfoJson) + ")")
            }
        }
    }
}
