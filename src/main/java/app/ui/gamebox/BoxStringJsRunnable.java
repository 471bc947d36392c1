/*
 * Calls one page function in the box's WebView with a string argument chosen by action: 0 calls
 * sendCurGame, 1 calls gameUserLoginOut, and any other action calls appGameLogin.
 */
package app.ui.gamebox;

public final class BoxStringJsRunnable implements Runnable {

    public final String payload;
    public final H5View box;
    public final int action;

    public BoxStringJsRunnable(H5View box, String payload, int action) {
        this.action = action;
        this.box = box;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int action = this.action;
        String payload = this.payload;
        H5View box = this.box;
        // Escape for use inside a single-quoted JavaScript string literal
        String quoted = payload.replace("\\", "\\\\").replace("'", "\\'");

        // Backslashes are doubled before quotes are escaped, so a'b\c becomes a\'b\\c; the other
        // order would also double the backslash just added for the quote.
        switch (action) {
            case 0:
                box.getBoxBind().webView.loadUrl("javascript:sendCurGame('" + quoted + "')");
                return;
            case 1:
                box.getBoxBind().webView.loadUrl("javascript:gameUserLoginOut('" + quoted + "')");
                return;
            default:
                box.getBoxBind().webView.loadUrl("javascript:appGameLogin('" + quoted + "')");
                return;
        }
    }

}
