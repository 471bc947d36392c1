package app.game;

import androidx.activity.result.ActivityResult;

import java.io.File;

import app.game.dialog.ClickDispatcher;
import app.game.dialog.InputDialog;
import app.game.dialog.PayWebDialog;
import app.projection.ProjectionHelper;
import app.ui.gamebox.DeviceInfoFragment;
import com.raltelin.shahe.ui.game.MainActivity;

/**
 * One Runnable for several delayed jobs, picked by kind: 0 moves a finished "&lt;file&gt;.temp"
 * download onto "&lt;file&gt;", 1 starts the screen capture once the user has answered the consent
 * screen, 2 ticks the input dialog's clock, 3 shows the payment query's wait, 4 folds the top bar
 * after an account login, 5 shows the device-info text.
 */
public final class ClockTask implements Runnable {
    public final int kind;
    public final Object target;

    public ClockTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                String tempPath = (String) target;
                File file = new File(tempPath.substring(0, tempPath.length() - ".temp".length()));
                // An older copy of the file is replaced.
                file.delete();
                new File(tempPath).renameTo(file);
                return;
            case 1:
                ActivityResult result = (ActivityResult) target;
                ProjectionHelper.startProjection(result.getResultCode(), result.getData());
                return;
            case 2:
                // Each second the input dialog's title shows the time (ClockCallback).
                ((InputDialog) target).handler.sendEmptyMessage(0);
                return;
            case 3:
                // 25 s into the payment the result is being queried; the button stops the query.
                PayWebDialog payDialog = (PayWebDialog) target;
                payDialog.showWait("正在查询支付状态", "取消查询", new ClickDispatcher(payDialog, 1));
                return;
            case 4:
                // 8 s after an account login the top bar folds away (MainActivityObserver 6).
                ((MainActivity) target).getComModel().topBarVisible.postValue(false);
                return;
            case 5:
                DeviceInfoFragment panel = (DeviceInfoFragment) target;
                panel.setText(panel.deviceInfo);
                return;
            default:
        }
    }
}
