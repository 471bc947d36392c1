package app.game.listeners;

import com.raltelin.shahe.ui.game.MainActivity;

import base.BaseDialog;

public final class DialogShownListener implements BaseDialog.OnShowListener {
    @Override
    public final void onShow(BaseDialog dialog) {
        int i = MainActivity.ZERO_CODE;
    }
}
