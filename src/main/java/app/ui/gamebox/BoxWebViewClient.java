/*
 * WebView client that refuses every link load and logs the URL of each network or HTTP error. It
 * writes null when there is no request.
 */
package app.ui.gamebox;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class BoxWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True tells the WebView the app handles the URL; nothing here loads it, so clicked links
        // are not followed.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Uri url = request == null ? null : request.getUrl();
        Log.e("webLoadError", String.valueOf(url));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Uri url = request == null ? null : request.getUrl();
        Log.e("webLoadHttpError", String.valueOf(url));
    }
}
