/*
 * Reports every file-chooser request as handled without opening a picker, and passes page progress
 * on to the default handling.
 */
package app.game;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class PayWebChromeClient extends WebChromeClient {
   @Override
   public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
      Intrinsics.checkNotNullParameter(webView, "webView");
      Intrinsics.checkNotNullParameter(filePathCallback, "filePathCallback");
      Intrinsics.checkNotNullParameter(fileChooserParams, "fileChooserParams");
      // Returning true tells the WebView the chooser is handled here, so no system picker is
      // shown.
      return true;
   }

   @Override
   public final void onProgressChanged(WebView view, int progress) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onProgressChanged(view, progress);
   }
}
