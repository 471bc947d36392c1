/*
 * When an animation ends, sets the arrow view's rotation back to 0 degrees, undoing the 180 set by
 * HideRotateAnimationListener. The start and repeat callbacks only check their argument.
 */
package app.game.listeners;

import android.view.animation.Animation;

import com.raltelin.shahe.ui.game.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import app.databinding.MainBinding;

public final class RotateResetAnimationListener implements Animation.AnimationListener {
    public final MainActivity activity;

    @Override
    public final void onAnimationEnd(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        MainBinding mainBinding = this.activity.mBinding;
        if (mainBinding != null) {
            // A view animation does not change the view's own properties, so the final angle is
            // set here. The binding must be set by then, or an uninitialized-property exception is
            // thrown.
            mainBinding.arrowView.setRotation(0.0f);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
    }

    public RotateResetAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }
}
