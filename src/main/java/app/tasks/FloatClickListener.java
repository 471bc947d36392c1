package app.tasks;

import android.view.View;

/**
 * Click on the float ball: hands over to the activity's callback (which toggles the left menu).
 */
public final class FloatClickListener implements View.OnClickListener {
    public final OverlayPopup popup;
    public final Callback callback;

    public FloatClickListener(OverlayPopup popup, Callback callback) {
        this.popup = popup;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.onFloatBallClick();
    }

    public interface Callback {
        void onFloatBallClick();
    }
}
