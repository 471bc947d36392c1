package app.tasks;

import android.app.Activity;

/**
 * The floating window (OverlayPopup) under the generic name the activity's fields use.
 */
public class PopupBuilder<X extends PopupBuilder<?>> extends OverlayPopup {
    public PopupBuilder(Activity activity) {
        super(activity);
    }
}
