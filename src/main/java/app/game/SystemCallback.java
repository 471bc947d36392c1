package app.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import io.reactivex.functions.Function;

import app.recorder.ScreenRecorder;
import app.projection.ProjectionHelper;

/**
 * kind picks what onConfirm() does; onActivityResult and apply behave the same for every id.
 */
public final class SystemCallback implements Function, ActivityResultCallback, OnConfirmListener {
    public final int kind;

    public SystemCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onConfirm() {
        switch (this.kind) {
            case 2:
                // The uninstall screen for com.jy.shahe.helper opens only when this check returns
                // false.
                if (!StringUtils.isSpace("com.jy.shahe.helper")) {
                    Context app = Utils.getApp();
                    Intent intent = new Intent("android.intent.action.DELETE");
                    intent.setData(Uri.parse("package:com.jy.shahe.helper"));
                    // startActivity needs FLAG_ACTIVITY_NEW_TASK when the context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                    return;
                }
                return;
            case 3:
                return;
            default:
                AppUtils.exitApp();
                return;
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        // Result code 0 is RESULT_CANCELED, and only then is the recorder stopped. The follow-up
        // task runs 200 ms later in every case.
        if (activityResult.getResultCode() == Activity.RESULT_CANCELED) {
            ScreenRecorder.Holder.instance.stop();
        }
        ProjectionHelper.handler.postDelayed(new ClockTask(1, activityResult), 200L);
    }

    @Override
    public final Object apply(Object error) {
        // Every error maps to the string "null", not to a null reference.
        return "null";
    }
}
