/*
 * Main-thread task for the box: action 0 hides the loading view, and every other action has the
 * page call sendTokenFailed with an empty string.
 */
package app.ui.gamebox;

import android.view.View;

public final class BoxHideOrNotifyRunnable implements Runnable {

    public final H5View owner;
    public final int action;

    public BoxHideOrNotifyRunnable(H5View owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int action = this.action;
        H5View owner = this.owner;

        switch (action) {
            case 0:
                owner.getBoxBind().loadingView.setVisibility(View.GONE);
                break;
            default:
                owner.getBoxBind().webView.loadUrl("javascript:sendTokenFailed('')");
                break;
        }
    }
}
