package listener;

import android.app.Activity;
import android.content.Context;

/**
 * A view that is shown as a popup over its activity.
 */
public interface PopupCallback {

    Context getContext();

    default Activity getActivity() {
        return (Activity) getContext();
    }
}
