/*
 * Calls one page function with an integer argument quoted as a string: decidePull for action 0,
 * closeBox for any other action. A value of 1 yields javascript:closeBox('1').
 */
package app.ui.gamebox;

public final class BoxJsCallRunnable implements Runnable {

    public final int value;
    public final H5View box;
    public final int action;

    public BoxJsCallRunnable(H5View box, int value, int action) {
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
                box.getBoxBind().webView.loadUrl("javascript:decidePull('" + value + "')");
                break;
            default:
                box.getBoxBind().webView.loadUrl("javascript:closeBox('" + value + "')");
                return;

        }
    }

}
