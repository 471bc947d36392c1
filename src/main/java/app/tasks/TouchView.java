package app.tasks;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The root of an OverlayPopup window. Disabled until the window is made draggable.
 */
public final class TouchView extends FrameLayout {
    public TouchView(Context context) {
        super(context);
        setEnabled(false);
    }
}
