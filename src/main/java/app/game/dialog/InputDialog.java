/*
 * Confirm dialog that inserts a text field into its container and shows a live clock as its title.
 * A single-thread scheduler runs ClockTask every second from construction until dismiss shuts it
 * down, and the handler, built on ClockCallback, refreshes the title. The confirm and cancel
 * buttons, and the keyboard's Done action, pass the field's text, or an empty string, to the
 * optional InputListener.
 */
package app.game.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.game.ClockTask;
import app.tasks.DispatchRunnable;
import base.BaseDialog;
import com.raltelin.shahe.ui.weight.RegexEditText;
import com.jy.b_100725_x.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class InputDialog extends BaseConfirmDialog<InputDialog> implements BaseDialog.OnShowListener, TextView.OnEditorActionListener {

    public InputListener listener;

    public ScheduledExecutorService scheduler;
    public final RegexEditText message;
    public final Handler handler;

    public InputDialog(Context context) {
        super(context);
        // Index 1 places the input layout right after the container's first child.
        containerView.addView(LayoutInflater.from(this.context).inflate(R.layout.dialog_input, containerView, false), 1);

        this.message = (RegexEditText) findViewById(R.id.tv_input_message);

        this.message.setOnEditorActionListener(this);

        titleView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        cancelable = false;
        if (isCreated() && canceledOnTouchOutside) dialog.setCanceledOnTouchOutside(false);

        confirmView.setText(this.context.getString(R.string.common_confirm));

        this.message.setHint(this.context.getString(R.string.box_enter_info_code));

        shownListeners.add(this);

        // These labels replace the confirm text set a few lines above.
        this.confirmView.setText("A");
        this.cancelView.setText("B");

        handler = new Handler(new ClockCallback(this));
        // A new dialog has no scheduler yet, so each constructed dialog starts one executor whose
        // task first runs after one second and then repeats each second.
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleWithFixedDelay(new ClockTask(2, this), 1, 1, TimeUnit.SECONDS);
        }
    }


    @Override
    public final void onShow(BaseDialog baseDialog) {
        // When the dialog is showing, the task is posted to run 500 ms later; otherwise it is
        // wrapped in a DelayedAction and added to the dismiss listeners.
        DispatchRunnable task = new DispatchRunnable(2, this);
        if (isShowing()) {
            dialog.postDelayed(task, 500);
        } else {
            dismissListeners.add(new BaseDialog.DelayedAction(task));
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            if (autoDismiss) dismiss();
            if (listener == null) {
                return;
            }
            Editable msg = message.getText();
            listener.onConfirm(dialog, msg != null ? msg.toString() : "");
        } else if (id == R.id.tv_cancel) {
            if (autoDismiss) dismiss();
            if (listener == null) {
                return;
            }
            Editable msg = message.getText();
            listener.onCancel(dialog, msg != null ? msg.toString() : "");
        }
    }

    /**
     * Shutting the scheduler down and clearing it stops the clock ticks, and a later dismiss skips
     * this step.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the keyboard acts as a confirm tap and returning true consumes it, while other
        // actions fall back to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onClick(findViewById(R.id.tv_confirm));
            return true;
        }
        return false;
    }
}
