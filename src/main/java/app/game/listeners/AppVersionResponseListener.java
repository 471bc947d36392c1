package app.game.listeners;

import android.content.Context;

import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.AppVersion;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;
import com.raltelin.shahe.tool.baseokhttp.util.Parameter;
import com.raltelin.shahe.ui.game.MainActivity;

import g7.Intrinsics;

public final class AppVersionResponseListener extends BoxBeanResponseListener {
    public final MainActivity activity;

    public AppVersionResponseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onFail(Context context, BoxParameter.POST_TYPE postType, String response, Parameter sendPar, Exception error) {
        Intrinsics.f("context", context);
        Intrinsics.f("postType", postType);
        Intrinsics.f("response", response);
        Intrinsics.f("error", error);
        super.onFail(context, postType, response, sendPar, error);
        int i = MainActivity.ZERO_CODE;
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        HttpRequest.POST(mainActivity, BoxParameter.POST_TYPE.BOX_JS_FILE, BoxParameter.version(), new JsVersionResponseListener(mainActivity));
    }

    @Override
    public final void onSuccess(Context context, BoxParameter.POST_TYPE postType, Object data) {
        AppVersion appVersion = (AppVersion) data;
        Intrinsics.f("context", context);
        Intrinsics.f("postType", postType);
        Intrinsics.f("data", appVersion);
        int i = MainActivity.ZERO_CODE;
        this.activity.checkAppVersion(appVersion);
    }
}
