/*
 * Show listener with an empty body, so showing a dialog triggers nothing.
 */
package app.game.listeners;

import base.BaseDialog;

public final class DialogShownListener implements BaseDialog.OnShowListener {
    @Override
    public final void onShow(BaseDialog dialog) {
    }
}
