package app.game.listeners;

import android.view.View;

import com.raltelin.shahe.ui.game.MainActivity;

import app.tasks.OverlayPopup;

/**
 * Follows the left-menu window: the menu page learns when it shows (0) and hides (8).
 */
public final class PopupView implements OverlayPopup.OnPopupListener {
    public final MainActivity activity;

    public PopupView(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(OverlayPopup popup) {
        activity.getComModel().drawerMenuVisibility.setValue(View.VISIBLE);
    }

    @Override
    public void onDismiss(OverlayPopup popup) {
        activity.getComModel().drawerMenuVisibility.setValue(View.GONE);
    }
}
