/*
 * Calls one page function with an integer argument quoted as a string: action 0 calls
 * sendQuickChangeState and any other action calls keyboard. A value of 5 yields
 * javascript:keyboard('5').
 */
package app.ui.gamebox;

public final class BoxIntJsRunnable implements Runnable {

    public final H5View box;
    public final int value;
    public final int action;

    public BoxIntJsRunnable(H5View box, int value, int action) {
        this.action = action;
        this.box = box;
        this.value = value;
    }

    @Override
    public final void run() {
        int action = this.action;
        int value = this.value;
        H5View box = this.box;

        switch (action) {
            case 0:
                box.getBoxBind().webView.loadUrl("javascript:sendQuickChangeState('" + value + "')");
                return;
            default:
                box.getBoxBind().webView.loadUrl("javascript:keyboard('" + value + "')");
                return;
        }
    }

}
