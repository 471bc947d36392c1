/*
 * A centred pop-up for a minor's account outside the allowed play time. It counts down on the
 * cancel label and exits the app when the count ends, or at once when cancel is tapped. onCreate
 * binds the views and creates a main-looper handler that reposts itself every second. It then sets
 * the label, title and message and posts the first tick.
 */
package app.game.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.raltelin.shahe.base.ui.BaseCenterPop;
import com.jy.b_100725_x.R;

import action.ClickHandler;

public final class AntiAddictionDialog extends BaseCenterPop implements ClickHandler {

    public TextView cancelView;
    public int countdown = 15;

    public AntiAddictionDialog(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_antiaddiction;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.tv_ui_cancel) {
            com.blankj.utilcode.util.AppUtils.exitApp();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        TextView message = (TextView) findViewById(R.id.tv_message_message);
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
        // This replaces the scrolling method. LinkMovementMethod extends ScrollingMovementMethod,
        // so the text both scrolls and follows links.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        TextView title = (TextView) findViewById(R.id.tv_ui_title);
        cancelView = (TextView) findViewById(R.id.tv_ui_cancel);
        setOnClickListener(new View[]{cancelView});
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The label starts at 15, and each tick lowers it by one and reposts. The tick
                // after the label shows 0 exits the app, about 16 seconds after onCreate.
                if (countdown == 0) {
                    com.blankj.utilcode.util.AppUtils.exitApp();
                } else {
                    countdown--;
                    if (cancelView != null) {
                        cancelView.setText(com.blankj.utilcode.util.StringUtils.format(getContext().getString(R.string.box_about_exit), countdown));
                    }
                    handler.sendEmptyMessageDelayed(0, 1000L);
                }
            }
        };
        if (cancelView != null) {
            cancelView.setText(com.blankj.utilcode.util.StringUtils.format(getContext().getString(R.string.box_about_exit), countdown));
        }
        title.setText(R.string.box_game_health_reminder);
        message.setText("您当前为未成年账号，已被纳入防沉迷系统。\n根据国家相关规定，周五、周六、周日及法定节假日 20点-21点之外为 健康保护时段。\n当前时间段无法游玩，请合理安排时间。");
        handler.sendEmptyMessageDelayed(0, 1000L);
    }
}
