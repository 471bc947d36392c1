/*
 * Logs every page load progress value and, at 100, posts a task to the main looper that hides the
 * box's loading view 500 ms later.
 */
package app.ui.gamebox;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class BoxWebChromeClient extends WebChromeClient {

    public final H5View box;

    public BoxWebChromeClient(H5View box) {
        this.box = box;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress == 100) {
            new Handler(Looper.getMainLooper()).postDelayed(new BoxHideOrNotifyRunnable(this.box, 0), 500);
        }
        Log.e("webLoadProcess", String.valueOf(progress));
    }
}
