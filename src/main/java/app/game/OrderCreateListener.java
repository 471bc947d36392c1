/*
 * Handles the reply to a GameView's order-creation request. A failure refreshes the page and opens
 * a retry dialog. Confirming that dialog reaches PayCallback type 0, which shows loading and posts
 * a PageActionTask. A success stores the returned order number in the view's orderInfo and records
 * a submit analytics event carrying the order amount. It then posts the send-order request, whose
 * reply goes to SendOrderListener, so the create step and the send step run one after the other.
 */
package app.game;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.game.dialog.MessageDialog;
import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.GamePayInfo;
import com.raltelin.shahe.model.OrderInfo;
import com.raltelin.shahe.model.SmallAccount;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;
import com.raltelin.shahe.tool.baseokhttp.util.Parameter;

import analytics.Analytics;
import analytics.event.AnalyticsEvent;

public final class OrderCreateListener extends BoxBeanResponseListener<GamePayInfo> {
   public final GameView gameView;

   public OrderCreateListener(GameView gameView) {
      this.gameView = gameView;
   }

   @Override
   public final void onFail(Context context, BoxParameter.POST_TYPE postType, java.lang.String response, Parameter parameter, java.lang.Exception error) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(postType, "postType");
      Intrinsics.checkNotNullParameter(response, "response");
      Intrinsics.checkNotNullParameter(error, "error");
      super.onFail(context, postType, response, parameter, error);
      gameView.refreshPage();
      com.lxj.xpopup.core.PopupInfo popupInfo = new com.lxj.xpopup.core.PopupInfo();
      // The dialog opens without a dimmed backdrop.
      popupInfo.hasShadowBg = Boolean.valueOf(false);
      // The sixth argument is the confirm listener and the seventh is the cancel listener. Cancel
      // is null here, so choosing it only closes the dialog.
      com.lxj.xpopup.core.BasePopupView popup = new MessageDialog(context, "支付失败", "创建订单超时，请重试", "重试", "取消", new PayCallback(0, gameView), null);
      popup.popupInfo = popupInfo;
      popup.show();
   }

   @Override
   public final void onSuccess(Context context, BoxParameter.POST_TYPE postType, GamePayInfo data) {
      GamePayInfo payInfo = (GamePayInfo)data;
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(postType, "postType");
      Intrinsics.checkNotNullParameter(payInfo, "data");
      // This must come before the send-order request below, because BoxParameter.sendOrder builds
      // its parameters from this same orderInfo.
      gameView.orderInfo.setOrderNo(payInfo.getOrderNumber());
      gameView.showLoading("正在发起支付");
      java.lang.String money = gameView.orderInfo.getMoney();
      Intrinsics.checkNotNullExpressionValue(money, "orderInfo.money");
      // A money string such as "12.50" becomes 12.5. A non-numeric string throws
      // NumberFormatException, and the send request is then never made.
      double amount = java.lang.Double.parseDouble(money);
      AnalyticsEvent submitEvent = new AnalyticsEvent("EVENT_ORDER_SUBMIT");
      submitEvent.value = amount;
      Analytics.EventBus.INSTANCE.analytics.track(submitEvent);
      Context viewContext = gameView.getContext();
      OrderInfo orderInfo = gameView.orderInfo;
      SmallAccount account = gameView.account;
      // A view with no account sends a null id.
      HttpRequest.POST(viewContext, BoxParameter.POST_TYPE.BOX_SEND_ORDER, BoxParameter.sendOrder(orderInfo, account != null ? account.getId() : null), new SendOrderListener(gameView));
   }
}
