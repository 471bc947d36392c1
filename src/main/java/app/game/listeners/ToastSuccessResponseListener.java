package app.game.listeners;

import android.content.Context;

import com.blankj.utilcode.util.n_2;
import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.BoxBaseResponse;

import g7.Intrinsics;

public final class ToastSuccessResponseListener extends BoxBeanResponseListener {
    @Override
    public final void onSuccess(Context context, BoxParameter.POST_TYPE postType, Object data) {
        BoxBaseResponse boxBaseResponse = (BoxBaseResponse) data;
        Intrinsics.f("context", context);
        Intrinsics.f("postType", postType);
        Intrinsics.f("data", boxBaseResponse);
        n_2.a(boxBaseResponse.getMsg());
    }
}
