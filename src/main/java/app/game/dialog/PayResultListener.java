package app.game.dialog;

import android.content.Context;

import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.BoxBaseResponse;
import com.raltelin.shahe.model.OrderInfo;

import analytics.EventTracker;
import app.telemetry.FileConfig;
import events.TrackEvent;
import toast.ToastUtil;

/**
 * 查询到支付成功后，上报支付结果并关闭支付弹窗
 */
public final class PayResultListener extends BoxBeanResponseListener {
    public final PayWebDialog payDialog;

    public PayResultListener(PayWebDialog payDialog) {
        this.payDialog = payDialog;

    }

    @Override
    public void onSuccess(Context context, BoxParameter.POST_TYPE type, Object object) {
        BoxBaseResponse response = (BoxBaseResponse) object;
        double money = Double.parseDouble(payDialog.orderInfo.getMoney());
        TrackEvent event = new TrackEvent("EVENT_ORDER_PAIED");
        event.value = money;
        EventTracker.Holder.INSTANCE.dispatcher.send(event);
        OrderInfo orderInfo = payDialog.orderInfo;
        FileConfig.reportPay(orderInfo.getProductDec(), orderInfo.getProductName(), orderInfo.getProductId(), payDialog.payInfo.getPayType(), true, Integer.parseInt(orderInfo.getMoney()));
        ToastUtil.showSuccess("充值成功");
        payDialog.dismiss();
    }
}
