package app.game.listeners;

import app.game.dialog.MediaPreviewPop;

import app.tasks.FileDownloader;

import com.raltelin.shahe.ui.game.MainActivity;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

import f7.Function1;

import g7.Intrinsics;
import g7.Lambda;

import v6.Unit;

public final class ShowLoadingAndPopupLambda extends Lambda implements Function1 {
    public final MainActivity activity;

    @Override
    public final Object invoke(Object obj) {
        String text = (String) obj;
        Intrinsics.f("it", text);
        MainActivity activity = this.activity;
        FileDownloader fileDownloader = activity.dialogPopup;
        if (fileDownloader != null) {
            fileDownloader.cancel();
        }
        PopupInfo popupInfo = new PopupInfo();
        BasePopupView popupView = new MediaPreviewPop(activity, text);
        popupView.popupInfo = popupInfo;
        activity.activePopup = popupView.show();
        return Unit.INSTANCE;
    }

    public ShowLoadingAndPopupLambda(MainActivity activity) {
        super(1);
        this.activity = activity;
    }
}
