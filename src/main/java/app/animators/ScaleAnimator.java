package app.animators;

import android.view.View;

import app.tasks.OverlayPopup;

/**
 * Grows a popup's content from nothing to full size.
 */
public final class ScaleAnimator implements OverlayPopup.Animator {
    @Override
    public void animateShow(View view) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300L).start();
    }
}
