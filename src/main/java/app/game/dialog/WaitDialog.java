/*
 * A builder for a waiting dialog with a message view and a commit button. It is built in the
 * constructor with a toast-style animation and no background dimming. Callers fill in the views
 * and then call prepare.
 */
package app.game.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jy.b_100725_x.R;

import base.BaseDialog;

@SuppressLint("MissingInflatedId")
public final class WaitDialog extends BaseDialog.DialogBuilder<WaitDialog> {
    public final Button commitButton;
    public final TextView messageView;

    public WaitDialog(Context context) {
        super(context);
        setContentView(R.layout.box_dialog_wait);
        setAnimStyle(android.R.style.Animation_Toast);
        backgroundDimEnabled = false;
        // When the dialog already exists, dimming is also cleared directly on its window.
        if (isCreated()) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        create();
        // Both views are looked up after create(), so the fields are set when the constructor
        // returns.
        this.commitButton = (Button) findViewById(R.id.btn_wait_commit);
        this.messageView = (TextView) findViewById(R.id.tv_wait_message);
    }

    /**
     * Called once the message and button are set: the wait stays up when the screen is tapped
     * beside it; back still closes it.
     */
    public final void prepare() {
        canceledOnTouchOutside = false;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }
}
