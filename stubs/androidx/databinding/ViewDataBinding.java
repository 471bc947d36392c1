// Stand-in for androidx.databinding:databinding-runtime's ViewDataBinding (not served): the base
// of the app's binding classes, holding the root view of the bound layout.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
