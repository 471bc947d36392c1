package app.game;

import android.content.Context;

import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.SmallAccount;
import com.raltelin.shahe.tool.baseokhttp.util.Parameter;

/**
 * Answer of BOX_BM_TOKEN_REFRESH: the refreshed game account logs the page in; a failure only
 * takes the loading text down.
 */
public final class BmTokenCallback extends BoxBeanResponseListener<SmallAccount> {
    public final GameView view;

    public BmTokenCallback(GameView view) {
        this.view = view;
    }

    @Override
    public final void onSuccess(Context context, BoxParameter.POST_TYPE postType, SmallAccount account) {
        view.onAccountLogin(account);
    }

    @Override
    public final void onFail(Context context, BoxParameter.POST_TYPE postType, String response, Parameter parameter, Exception error) {
        super.onFail(context, postType, response, parameter, error);
        view.refreshPage();
    }
}
