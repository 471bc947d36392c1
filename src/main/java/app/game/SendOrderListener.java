/*
 * Stores the returned pay info on the GameView and refreshes the page. With no pay URL, the result
 * is left to the view's polling; otherwise PayWebDialog is shown and its handle kept in
 * view.dialog. A failed order also refreshes the page, after the base failure handling.
 */
package app.game;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.lxj.xpopup.core.PopupInfo;
import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.GamePayInfo;
import com.raltelin.shahe.tool.baseokhttp.util.Parameter;

import app.game.dialog.PayWebDialog;

/**
 * Answer of BOX_SEND_ORDER: the order's payment. A payment page opens in PayWebDialog, which
 * queries the result itself; without a page the GameView polls for the result.
 */
public final class SendOrderListener extends BoxBeanResponseListener<GamePayInfo> {
    public final GameView view;

    public SendOrderListener(GameView view) {
        this.view = view;
    }

    @Override
    public final void onSuccess(Context context, BoxParameter.POST_TYPE postType, GamePayInfo payInfo) {
        view.setPayInfo(payInfo);
        view.refreshPage();
        // TextUtils.isEmpty is true for null as well as "", so a missing URL also takes the
        // polling path.
        if (TextUtils.isEmpty(payInfo.getPayUrl())) {
            view.getResult();
            return;
        }
        // The cast needs the GameView's context to be an AppCompatActivity; any other context
        // throws ClassCastException here.
        PayWebDialog payDialog = new PayWebDialog((AppCompatActivity) view.getContext(), payInfo, view.orderInfo);
        payDialog.popupInfo = new PopupInfo();
        view.dialog = payDialog.show();
    }

    @Override
    public final void onFail(Context context, BoxParameter.POST_TYPE postType, String response, Parameter parameter, Exception error) {
        super.onFail(context, postType, response, parameter, error);
        view.refreshPage();
    }
}
