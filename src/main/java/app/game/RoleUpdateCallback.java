package app.game;

import android.content.Context;

import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;

/**
 * Answer of the role report (DATA_ROLE_UPDATE); nothing is read from it.
 */
public final class RoleUpdateCallback extends BoxBeanResponseListener<Object> {
    @Override
    public final void onSuccess(Context context, BoxParameter.POST_TYPE postType, Object data) {
    }
}
