package app.game.listeners;

import android.content.Context;

import app.game2.CacheStore;
import app.telemetry.FileConfig;

import com.blankj.utilcode.util.n_2;
import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.GameJsVersion;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;
import com.raltelin.shahe.tool.baseokhttp.util.Parameter;
import com.raltelin.shahe.ui.game.MainActivity;

import g7.Intrinsics;

import java.io.File;

public final class JsVersionResponseListener extends BoxBeanResponseListener {
    public final MainActivity activity;

    public JsVersionResponseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onFail(Context context, BoxParameter.POST_TYPE postType, String response, Parameter sendPar, Exception error) {
        Intrinsics.f("context", context);
        Intrinsics.f("postType", postType);
        Intrinsics.f("response", response);
        Intrinsics.f("sendPar", sendPar);
        Intrinsics.f("error", error);
        super.onFail(context, postType, response, sendPar, error);
        int i = MainActivity.ZERO_CODE;
        this.activity.init();
    }

    @Override
    public final void onSuccess(Context context, BoxParameter.POST_TYPE postType, Object data) {
        GameJsVersion gameJsVersion = (GameJsVersion) data;
        Intrinsics.f("context", context);
        Intrinsics.f("postType", postType);
        Intrinsics.f("data", gameJsVersion);
        if (CacheStore.getKv().getVersion() < gameJsVersion.getVersion()) {
            int version = gameJsVersion.getVersion();
            // A version of -1 clears the stored JS version
            if (version == -1) {
                CacheStore.getKv().remove("JS_VERSION");
            } else {
                CacheStore.getKv().putInt(version, "JS_VERSION");
            }
            String url = gameJsVersion.getUrl();
            Intrinsics.e("data.url", url);
            File file = new File(FileConfig.rootDir + "publicJsRes" + File.separator + "codeforapp.js");
            MainActivity mainActivity = this.activity;
            int i = MainActivity.ZERO_CODE;
            mainActivity.getClass();
            HttpRequest.DOWNLOAD(mainActivity, url, file, new JsDownloadListener(mainActivity));
            return;
        }
        int zeroCode = MainActivity.ZERO_CODE;
        this.activity.init();
        n_2.b("JS无需更新");
    }
}
