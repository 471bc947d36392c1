/*
 * Holds the web view and loading view of the box_web_main layout, each looked up by id once when
 * the binding is built from its root.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import com.jy.b_100725_x.R;

/**
 * Binding of layout/box_web_main.xml (generated code in a data-binding build).
 */
public final class BoxWebMainBinding extends ViewDataBinding {

    public final WebView webView;
    public final View loadingView;

    public BoxWebMainBinding(View root) {
        super(root);
        webView = root.findViewById(R.id.webView);
        loadingView = root.findViewById(R.id.loadingView);
    }
}
