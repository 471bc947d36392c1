/*
 * Full-screen centered message dialog with a title, a message that holds links, and cancel and
 * confirm buttons. The constructor hides the system bars through ImmersionBar before it sets the
 * content view, and create() refuses to build while the message is empty. Both buttons dismiss the
 * dialog first and then call the optional ConfirmListener.
 */
package app.game.dialog;

import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.BarParams;
import com.gyf.immersionbar.ImmersionBar;
import com.raltelin.shahe.ui.game.MainActivity;
import com.jy.b_100725_x.R;

public final class MessageDialog2 extends BaseDialog.DialogBuilder<MessageDialog2> {

    public final TextView messageView;
    public final TextView titleView;
    public final TextView cancelView;
    public final View divider;
    public final TextView confirmView;
    public ConfirmListener listener;

    public MessageDialog2(MainActivity activity) {
        super(activity);
        ImmersionBar immersionBar = ImmersionBar.with(getActivity());
        BarParams barParams = immersionBar.getBarParams();
        barParams.navigationBarColor = 0;
        barParams.fullScreen = true;
        // Full screen and hidden bars take effect on the activity's window when init() runs.
        immersionBar.fullScreen(true);
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        immersionBar.init();
        setContentView(R.layout.lc_pro_dialog);
        setAnimStyle(R.style.IOSAnimStyle);
        setGravity(Gravity.CENTER);

        this.messageView = findViewById(R.id.tv_message_message);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The second call replaces the first, and LinkMovementMethod both scrolls the text and
        // makes its links tappable.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        this.titleView = findViewById(R.id.tv_ui_title);
        this.cancelView = findViewById(R.id.tv_ui_cancel);
        this.divider = findViewById(R.id.v_ui_line);

        this.confirmView = findViewById(R.id.tv_ui_confirm);
        setOnClickListener(cancelView, confirmView);
    }

    @Override
    public final BaseDialog create() {
        // The message has to be set before the dialog is created.
        if ("".equals(messageView.getText().toString())) {
            // Only a message that is exactly empty is rejected; whitespace passes.
            throw new IllegalArgumentException("Dialog message not null");
        }
        return super.create();
    }

    @Override
    public final void onClick(View view) {
        // Matching on view ids means any other clicked view falls through without dismissing.
        switch (view.getId()) {
            case R.id.tv_ui_cancel: {
                // The dialog closes even when no listener is set, and a set listener runs after
                // the dialog has closed.
                dismiss();
                if (listener == null) {
                    return;
                }
                listener.onCancel();
                break;
            }
            case R.id.tv_ui_confirm: {
                dismiss();
                if (listener == null) {
                    return;
                }
                listener.onConfirm();
                break;
            }
            default:
                break;
        }
    }
}
