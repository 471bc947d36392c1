/*
 * On run, posts a BOX_AGREEMENT request built by BoxParameter.agreement() and, in the success
 * callback, starts GameOldWebView with the answer's user URL under the "url" extra.
 */
package app.game;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.nqr.common.tool.ui.GameOldWebView;
import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.GameAgreement;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;

/**
 * The game page's openDeal: fetches the user agreement and shows it in the in-app web page.
 */
public final class OpenDealTask implements Runnable {

    @Override
    public final void run() {
        HttpRequest.POST(Utils.getApp(), BoxParameter.POST_TYPE.BOX_AGREEMENT, BoxParameter.agreement(), new BoxBeanResponseListener<GameAgreement>() {
            @Override
            public void onSuccess(Context context, BoxParameter.POST_TYPE postType, GameAgreement agreement) {
                Intent intent = new Intent(Utils.getApp(), GameOldWebView.class);
                // The start comes from the application context rather than an activity, and
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from outside one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", agreement.getUserURL());
                Utils.getApp().startActivity(intent);
            }
        });
    }
}
