/*
 * Opens hidden diagnostics from a text input dialog. Each button compares the typed text with a
 * digest of a fixed label and the current time to the minute, and on a match it flips a flag on
 * the owner's view model, shows a toast and closes the dialog. A wrong entry does nothing and
 * leaves the dialog open.
 */
package app.game.dialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import base.BaseDialog;
import lang.Checks;
import security.LogFormatter;
import com.raltelin.shahe.util.ToastUtil;
import app.game.listeners.GameViewModel;

public final class DebugCommandListener implements InputListener {
    public final ExitGamePop owner;

    public DebugCommandListener(ExitGamePop owner) {
        this.owner = owner;
    }

    // 输入与当前时间匹配的口令后开启日志
    @Override
    public void onConfirm(BaseDialog dialog, String input) {
        Checks.checkParameter("dialog", dialog);
        Checks.checkParameter("content", input);
        Date today = new Date();
        // The pattern yyyyMMddhhmm uses hh, the 12-hour hour, so the expected code changes every
        // minute. An entry is only accepted within the same minute in which the code was made.
        String code = LogFormatter.digest("LOGCAT", new SimpleDateFormat("yyyyMMddhhmm").format(today));
        if (code.equals(input)) {
            GameViewModel comModel = owner.getComModel();
            Checks.checkNotNull(comModel);
            comModel.logWindowVisible.postValue(Boolean.TRUE);
            // Besides showing the log window, this turns on the utility library's global log
            // switch, so LogUtils output is printed from then on.
            com.blankj.utilcode.util.LogUtils.getConfig().setLogSwitch(true);
            ToastUtil.show("logcat on");
            owner.dismiss();
        }
    }

    // 输入与当前时间匹配的口令后开启信息显示
    @Override
    public void onCancel(BaseDialog dialog, String input) {
        Checks.checkParameter("dialog", dialog);
        Checks.checkParameter("content", input);
        Date today = new Date();
        // Uses the "SUPER" label instead of "LOGCAT", so the cancel path needs a different code
        // for the same minute.
        String code = LogFormatter.digest("SUPER", new SimpleDateFormat("yyyyMMddhhmm").format(today));
        if (code.equals(input)) {
            GameViewModel comModel = owner.getComModel();
            Checks.checkNotNull(comModel);
            comModel.deviceInfoVisible.postValue(Boolean.TRUE);
            ToastUtil.show("information on");
            owner.dismiss();
        }
    }
}
