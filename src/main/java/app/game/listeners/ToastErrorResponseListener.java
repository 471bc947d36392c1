/*
 * Response listener for BoxBaseResponse replies. Its success handler only writes the reply's
 * message to the debug log, so nothing appears on screen. Failures keep the base class handling.
 */
package app.game.listeners;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.BoxBaseResponse;

import kotlin.jvm.internal.Intrinsics;

public final class ToastErrorResponseListener extends BoxBeanResponseListener<BoxBaseResponse> {
    @Override
    public final void onSuccess(Context context, BoxParameter.POST_TYPE postType, BoxBaseResponse data) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(postType, "postType");
        Intrinsics.checkNotNullParameter(data, "data");
        LogUtils.d(data.getMsg());
    }
}
