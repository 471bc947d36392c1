/*
 * Handles a successful order query from PayWebDialog's polling. It records the paid amount in
 * analytics, reports the purchase as successful, shows a toast and closes the pay dialog, which
 * also stops further polling.
 */
package app.game.dialog;

import android.content.Context;

import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.BoxBaseResponse;
import com.raltelin.shahe.model.OrderInfo;

import analytics.Analytics;
import app.telemetry.FileConfig;
import analytics.event.AnalyticsEvent;
import com.raltelin.shahe.util.ToastUtil;

/**
 * 查询到支付成功后，上报支付结果并关闭支付弹窗
 */
public final class PayResultListener extends BoxBeanResponseListener<BoxBaseResponse> {
    public final PayWebDialog payDialog;

    public PayResultListener(PayWebDialog payDialog) {
        this.payDialog = payDialog;

    }

    @Override
    public void onSuccess(Context context, BoxParameter.POST_TYPE type, BoxBaseResponse response) {
        // The money string must parse as a number, or parseDouble throws and none of the later
        // steps run.
        double money = Double.parseDouble(payDialog.orderInfo.getMoney());
        AnalyticsEvent event = new AnalyticsEvent("EVENT_ORDER_PAIED");
        event.value = money;
        Analytics.EventBus.INSTANCE.analytics.track(event);
        OrderInfo orderInfo = payDialog.orderInfo;
        // The report takes the amount as an int, and the cast truncates it. For example, "9.90"
        // becomes 9.
        FileConfig.reportPay(orderInfo.getProductDec(), orderInfo.getProductName(), orderInfo.getProductId(), payDialog.payInfo.getPayType(), true, (int) Double.parseDouble(orderInfo.getMoney()));
        ToastUtil.showSuccess("充值成功");
        // Dismissing is what ends the polling, because PayWebDialog.dismiss shuts the scheduler
        // and clears pending handler messages.
        payDialog.dismiss();
    }
}
