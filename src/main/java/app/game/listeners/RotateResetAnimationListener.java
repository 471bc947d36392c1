package app.game.listeners;

import android.view.animation.Animation;

import com.raltelin.shahe.ui.game.MainActivity;

import g7.Intrinsics;

import r4.MainBinding;

public final class RotateResetAnimationListener implements Animation.AnimationListener {
    public final MainActivity activity;

    @Override
    public final void onAnimationEnd(Animation animation) {
        Intrinsics.f("animation", animation);
        MainBinding mainBinding = this.activity.mBinding;
        if (mainBinding != null) {
            mainBinding.arrowView.setRotation(0.0f);
        } else {
            Intrinsics.l("mBinding");
            throw null;
        }
    }

    public RotateResetAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        Intrinsics.f("animation", animation);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        Intrinsics.f("animation", animation);
    }
}
