package app.anim;

import android.view.View;

import app.tasks.OverlayPopup;

/**
 * Slides a popup's content down into place while it fades in.
 */
public class SlideAnimator implements OverlayPopup.Animator {
    @Override
    public void animateShow(View view) {
        view.setTranslationY(-40f * view.getResources().getDisplayMetrics().density);
        view.setAlpha(0f);
        view.animate().translationY(0f).alpha(1f).setDuration(300L).start();
    }
}
