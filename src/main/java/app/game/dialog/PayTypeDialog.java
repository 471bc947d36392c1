/*
 * Centered popup, capped at 80% of screen width and height, that lets the user pick one of four
 * payment ways for an order and start the payment. Rows and check boxes share one click handler,
 * which checks only the chosen box and records its code in payType, starting from "1". Confirm
 * dismisses after 100 ms. If a listener is set, confirm then writes the game id and the chosen
 * code into the game view's order, shows a loading message and posts the page action.
 */
package app.game.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import action.ClickHandler;
import app.game.GameView;
import app.game.PageActionTask;
import app.game.LoadingCallback;
import com.raltelin.shahe.base.ui.BaseCenterPop;
import com.raltelin.shahe.model.OrderInfo;
import com.jy.b_100725_x.R;
import util.ScreenUtils;

@SuppressLint("ViewConstructor")
public final class PayTypeDialog extends BaseCenterPop implements ClickHandler {

    public final OrderInfo order;
    public ImageView cancelButton;
    public Button confirmButton;
    public View aliLayout, wechatLayout;
    public AppCompatCheckBox checkAli, checkWechat;
    /**
     * Codes "1" to "4" follow the order of the four options, and confirm sends this string even if
     * the user never made a choice.
     */
    public String payType = "1";

    /**
     * Marker type with no methods; confirm relies on the listener actually being a
     * LoadingCallback.
     */
    public interface PayTypeListener {

    }

    public PayTypeListener listener;

    public AppCompatCheckBox checkYesGo;
    public AppCompatCheckBox checkUsdt;
    public View yesGoLayout;
    public View usdtLayout;

    @Override
    public final void doAfterShow() {
        super.doAfterShow();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_paytype;
    }

    @Override
    public int getMaxHeight() {
        // For example, a screen 2000 px tall gives a 1600 px cap, and the cast drops any fraction.
        return (int) (ScreenUtils.getScreenHeight(getContext()) * 0.8F);
    }

    @Override
    public int getPopupWidth() {
        return (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8F);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        TextView payName = findViewById(R.id.payName);
        TextView payPrice = findViewById(R.id.payPrice);
        aliLayout = findViewById(R.id.aliLayout);
        wechatLayout = findViewById(R.id.wechatLayout);
        checkAli = findViewById(R.id.checkAli);
        checkWechat = findViewById(R.id.checkWechat);
        checkYesGo = findViewById(R.id.checkYesGo);
        checkUsdt = findViewById(R.id.checkUsdt);
        yesGoLayout = findViewById(R.id.yesGoLayout);
        usdtLayout = findViewById(R.id.usdtLayout);

        payName.setText(order.getProductName());
        payPrice.setText(order.getMoney());


        // A row and its check box both route to onClick, so tapping either one selects the same
        // option.
        setOnClickListener(aliLayout, wechatLayout, yesGoLayout, usdtLayout, checkAli, checkWechat, checkYesGo, checkUsdt, confirmButton, cancelButton);

        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.window_ios_in));
        // Two of the four options are hidden at creation, so only the first two can be tapped.
        usdtLayout.setVisibility(View.GONE);
        yesGoLayout.setVisibility(View.GONE);
    }

    public PayTypeDialog(Context context, OrderInfo order) {
        super(context);
        this.order = order;
    }

    /**
     * Returns the last chosen code, or "1" before any choice.
     */
    public String getPayType() {
        return payType;
    }

    /**
     * An unknown code still updates payType but leaves every check box as it was.
     */
    private void setPayChecked(String payType) {
        this.payType = payType;
        switch (this.payType) {
            case "1":
                checkAli.setChecked(true);
                checkWechat.setChecked(false);
                checkYesGo.setChecked(false);
                checkUsdt.setChecked(false);
                break;
            case "2":
                checkAli.setChecked(false);
                checkWechat.setChecked(true);
                checkYesGo.setChecked(false);
                checkUsdt.setChecked(false);
                break;
            case "3":
                checkAli.setChecked(false);
                checkWechat.setChecked(false);
                checkYesGo.setChecked(true);
                checkUsdt.setChecked(false);
                break;
            case "4":
                checkAli.setChecked(false);
                checkWechat.setChecked(false);
                checkYesGo.setChecked(false);
                checkUsdt.setChecked(true);
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == confirmButton) {
            delayDismiss(100L);
            if (listener != null) {
                String type = getPayType();
                // Any listener that isn't a LoadingCallback throws ClassCastException here.
                GameView gameView = ((LoadingCallback) listener).view;
                // The order filled in here is the game view's own orderInfo, not this dialog's
                // order field.
                OrderInfo orderInfo = gameView.orderInfo;
                orderInfo.setGameId(gameView.gameId);
                orderInfo.setPayWayId(type);
                gameView.showLoading("正在请求支付");
                // Posting to the view's handler runs page action 1 on that handler's thread after
                // this click returns.
                gameView.getHandler().post(new PageActionTask(gameView, 1));
            }
        } else if (v == aliLayout || v == checkAli) {
            setPayChecked("1");
        } else if (v == wechatLayout || v == checkWechat) {
            setPayChecked("2");
        } else if (v == yesGoLayout || v == checkYesGo) {
            setPayChecked("3");
        } else if (v == usdtLayout || v == checkUsdt) {
            setPayChecked("4");
        }
    }
}
