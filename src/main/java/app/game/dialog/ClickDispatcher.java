package app.game.dialog;

import android.view.KeyEvent;
import android.view.View;

import com.raltelin.shahe.base.ui.BaseActivity;
import com.raltelin.shahe.ui.game.MainActivity;
import app.databinding.MainBinding;
import com.raltelin.shahe.util.ToastUtil;

/**
 * One listener class serves several screens. The kind number decides which class target is cast to,
 * so a target that doesn't match its kind throws ClassCastException on click.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public ClickDispatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Closes the set dialog after 100 ms, then notifies its cancel listener if one is set.
            case 0: {
                GameSetDialog setDialog = (GameSetDialog) target;
                setDialog.delayDismiss(100L);
                if (setDialog.cancelListener != null) {
                    setDialog.cancelListener.onCancel();
                    return;
                }
                return;
            }
            // Stops the payment query: hides the wait indicator and resets the retry count. The
            // toast shows only when a query scheduler was actually running.
            case 1: {
                PayWebDialog payDialog = (PayWebDialog) target;
                payDialog.hideWait();
                payDialog.retryCount = 0;
                if (payDialog.scheduler != null) {
                    payDialog.scheduler.shutdown();
                    payDialog.scheduler = null;
                    ToastUtil.show("已取消查询");
                }
                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;
                MainBinding binding = activity.mBinding;
                // The menu flag is posted as the opposite of the current state, so each click
                // toggles it.
                boolean visible = binding.menuLayout.getVisibility() == View.VISIBLE;
                activity.getComModel().menuFocusable.postValue(visible ? Boolean.FALSE : Boolean.TRUE);
                return;
            }
            default: {
                BaseActivity baseActivity = (BaseActivity) target;
                // getCurrentFocus() may be null when nothing has focus.
                View focusView = baseActivity.getCurrentFocus();
                baseActivity.hideKeyboard(focusView);
                return;
            }
        }
    }
}
