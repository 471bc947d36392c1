package app.game;

import kotlin.jvm.internal.Intrinsics;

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
import app.game.dialog.ExitGamePop;
import app.game.dialog.PayWebDialog;
import app.projection.ProjectionHelper;
import app.screen.ScreenSession;

/**
 * $r8$classId picks what a() does; onActivityResult and apply behave the same for every id.
 */
public final class SystemCallback implements Function, ActivityResultCallback, OnConfirmListener {
    public final /* synthetic */ int $r8$classId;

    public /* synthetic */ SystemCallback(int i) {
        this.$r8$classId = i;
    }

    @Override // n5.c_2
    public final void onConfirm() {
        switch (this.$r8$classId) {
            case 2:
                int i = ExitGamePop.POP_TYPE;
                // The uninstall screen for com.jy.shahe.helper opens only when this check returns
                // false.
                if (!StringUtils.isSpace("com.jy.shahe.helper")) {
                    Context app = Utils.getApp();
                    Intent intent = new Intent("android.intent.action.DELETE");
                    intent.setData(Uri.parse("package:com.jy.shahe.helper"));
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the
                    // context is not an Activity.
                    intent.addFlags(268435456);
                    app.startActivity(intent);
                    return;
                }
                return;
            case 3:
                int i2 = PayWebDialog.NO_VALUE;
                return;
            default:
                AppUtils.exitApp();
                return;
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        ScreenSession session = ProjectionHelper.session;
        // Result code 0 is RESULT_CANCELED, and only then is the recorder stopped. The follow-up
        // task runs 200 ms later in every case.
        if (activityResult.getResultCode() == 0) {
            ScreenRecorder.Holder.instance.stop();
        }
        ProjectionHelper.handler.postDelayed(new ClockTask(1, activityResult), 200L);
    }

    @Override // h6.c_2
    public final Object apply(Object obj) {
        Intrinsics.checkNotNullParameter((Throwable) obj, "it");
        // Every error maps to the string "null", not to a null reference.
        return "null";
    }
}
