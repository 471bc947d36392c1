/*
 * One-argument function that takes a file path and cancels the activity's current recordPopup if
 * there is one. It then shows a MediaPreviewPop for that path and stores the shown popup in
 * activePopup.
 */
package app.game.listeners;

import app.game.dialog.MediaPreviewPop;

import app.tasks.FileDownloader;

import com.raltelin.shahe.ui.game.MainActivity;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ShowLoadingAndPopupLambda extends Lambda implements Function1 {
    public final MainActivity activity;

    @Override
    public final Object invoke(Object obj) {
        String path = (String) obj;
        Intrinsics.checkNotNullParameter(path, "it");
        MainActivity activity = this.activity;
        FileDownloader recordPopup = activity.recordPopup;
        // recordPopup may be null when nothing is pending, so cancel is called only on one that
        // exists.
        if (recordPopup != null) {
            recordPopup.cancel();
        }
        PopupInfo popupInfo = new PopupInfo();
        BasePopupView popupView = new MediaPreviewPop(activity, path);
        popupView.popupInfo = popupInfo;
        // Storing the result replaces any earlier reference held in activePopup.
        activity.activePopup = popupView.show();
        return Unit.INSTANCE;
    }

    public ShowLoadingAndPopupLambda(MainActivity activity) {
        super(1);
        this.activity = activity;
    }
}
