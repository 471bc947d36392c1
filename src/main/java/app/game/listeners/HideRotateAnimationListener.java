/*
 * When an animation ends, hides the bottom view and turns the arrow view to 180 degrees. This is
 * the opposite of the 0 degrees set by RotateResetAnimationListener. The start and repeat
 * callbacks only check their argument.
 */
package app.game.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.raltelin.shahe.ui.game.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import app.databinding.MainBinding;

public final class HideRotateAnimationListener implements Animation.AnimationListener {
    public final MainActivity activity;

    @Override
    public final void onAnimationEnd(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        MainActivity mainActivity = this.activity;
        MainBinding mainBinding = mainActivity.mBinding;
        if (mainBinding != null) {
            // GONE also frees the bottom view's layout space. The binding is read again before the
            // arrow update and must still be set, or an uninitialized-property exception is
            // thrown.
            mainBinding.bottomView.setVisibility(View.GONE);
            MainBinding mainBinding2 = mainActivity.mBinding;
            if (mainBinding2 != null) {
                mainBinding2.arrowView.setRotation(180.0f);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
    }

    public HideRotateAnimationListener(MainActivity activity) {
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
