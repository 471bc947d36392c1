/*
 * Handles the reply to an app-version request. A parsed AppVersion goes to the activity's
 * checkAppVersion. A failure moves on to the next step by posting a JS version request, whose
 * reply goes to JsVersionResponseListener.
 */
package app.game.listeners;

import android.content.Context;

import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.AppVersion;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;
import com.raltelin.shahe.tool.baseokhttp.util.Parameter;
import com.raltelin.shahe.ui.game.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AppVersionResponseListener extends BoxBeanResponseListener<AppVersion> {
    /**
     * Activity that receives the result and also serves as the context for the follow-up request.
     */
    public final MainActivity activity;

    public AppVersionResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFail(Context context, BoxParameter.POST_TYPE postType, String response, Parameter sendPar, Exception error) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(postType, "postType");
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(error, "error");
        // Base failure handling runs first, and the JS version request still goes out afterwards,
        // so an app-version failure does not stop the chain.
        super.onFail(context, postType, response, sendPar, error);
        MainActivity mainActivity = this.activity;
        HttpRequest.POST(mainActivity, BoxParameter.POST_TYPE.BOX_JS_FILE, BoxParameter.version(), new JsVersionResponseListener(mainActivity));
    }

    @Override
    public final void onSuccess(Context context, BoxParameter.POST_TYPE postType, AppVersion data) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(postType, "postType");
        Intrinsics.checkNotNullParameter(data, "data");
        this.activity.checkAppVersion(data);
    }
}
