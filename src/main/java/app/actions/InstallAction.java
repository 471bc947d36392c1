package app.actions;

import com.blankj.utilcode.util.AppUtils;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.raltelin.shahe.base.util.RxLifecycleUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;

/**
 * Several small callbacks in one class, told apart by kind. Kind 0 is the transformer of
 * RxLifecycleUtils.compIoToMain: work on the io scheduler, results on the main thread. Kinds 3-5
 * are dialog confirms: 4 leaves the app (ExitGamePop), 5 only closes its MessageDialog.
 */
public final class InstallAction implements CompletableTransformer, OnConfirmListener {
    public final int kind;

    public InstallAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final CompletableSource apply(Completable upstream) {
        return RxLifecycleUtils.compIoToMainImpl(upstream);
    }

    @Override
    public final void onConfirm() {
        switch (this.kind) {
            case 4:
                AppUtils.exitApp();
                break;
            default:
                break;
        }
    }
}
