/*
 * Handles the JS version reply by comparing the version stored under JS_VERSION with the server's.
 * When the server's is higher, it records that version and downloads the file from the given URL,
 * and JsDownloadListener handles the result. Otherwise, and when the request fails, it calls the
 * activity's init directly.
 */
package app.game.listeners;

import android.content.Context;

import app.game2.CacheStore;
import app.telemetry.FileConfig;

import com.blankj.utilcode.util.LogUtils;
import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.GameJsVersion;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;
import com.raltelin.shahe.tool.baseokhttp.util.Parameter;
import com.raltelin.shahe.ui.game.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class JsVersionResponseListener extends BoxBeanResponseListener<GameJsVersion> {
    public final MainActivity activity;

    public JsVersionResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFail(Context context, BoxParameter.POST_TYPE postType, String response, Parameter sendPar, Exception error) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(postType, "postType");
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(sendPar, "sendPar");
        Intrinsics.checkNotNullParameter(error, "error");
        super.onFail(context, postType, response, sendPar, error);
        this.activity.init();
    }

    @Override
    public final void onSuccess(Context context, BoxParameter.POST_TYPE postType, GameJsVersion data) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(postType, "postType");
        Intrinsics.checkNotNullParameter(data, "data");
        // Updates only when the server version is strictly higher. Stored 3 and server 5 store 5
        // and download; stored 5 and server 5 go straight to init.
        if (CacheStore.getKv().decodeInt("JS_VERSION") < data.getVersion()) {
            int version = data.getVersion();
            // A version of -1 clears the stored JS version
            if (version == -1) {
                CacheStore.getKv().remove("JS_VERSION");
            } else {
                // The version is saved before the download starts; JsDownloadListener removes it
                // if the download fails, so a later check tries again.
                CacheStore.getKv().encode("JS_VERSION", version);
            }
            String url = data.getUrl();
            Intrinsics.checkNotNullExpressionValue(url, "data.url");
            // rootDir is joined to publicJsRes with no separator, so it must already end with one.
            // The name is fixed, so every download targets the same file.
            File file = new File(FileConfig.rootDir + "publicJsRes" + File.separator + "codeforapp.js");
            MainActivity mainActivity = this.activity;
            HttpRequest.DOWNLOAD(mainActivity, url, file, new JsDownloadListener(mainActivity));
            return;
        }
        this.activity.init();
        LogUtils.d("JS无需更新");
    }
}
