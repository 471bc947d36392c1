/*
 * ACTION_DOWN records the raw finger point and the window's x and y. Each ACTION_MOVE sets the
 * window to that start plus the finger's travel and applies it through build(), which only updates
 * a showing window.
 */
package app.tasks;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags an OverlayPopup window with the finger.
 */
public final class TouchListener implements View.OnTouchListener {
    public final OverlayPopup popup;
    private float downX;
    private float downY;
    private int startX;
    private int startY;

    public TouchListener(OverlayPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = popup.layoutParams.x;
                startY = popup.layoutParams.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Pressed at raw x 100 with window x 40, a move to raw x 130 gives 40 + 30 = 70.
                popup.layoutParams.x = startX + (int) (event.getRawX() - downX);
                popup.layoutParams.y = startY + (int) (event.getRawY() - downY);
                popup.build();
                return true;
            default:
                return false;
        }
    }
}
