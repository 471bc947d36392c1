package app.game.listeners;

import com.raltelin.shahe.ui.game.MainActivity;

import s5.BaseDialog;

public final class DialogShownListener implements BaseDialog.OnShowListener {
    @Override
    public final void onShow(BaseDialog dialog) {
        int i = MainActivity.ZERO_CODE;
    }
}
