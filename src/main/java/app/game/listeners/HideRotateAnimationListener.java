package app.game.listeners;

import android.view.animation.Animation;

import com.raltelin.shahe.ui.game.MainActivity;

import g7.Intrinsics;

import r4.MainBinding;

public final class HideRotateAnimationListener implements Animation.AnimationListener {
    public final MainActivity activity;

    @Override
    public final void onAnimationEnd(Animation animation) {
        Intrinsics.f("animation", animation);
        MainActivity mainActivity = this.activity;
        MainBinding mainBinding = mainActivity.mBinding;
        if (mainBinding != null) {
            mainBinding.bottomView.setVisibility(8);
            MainBinding mainBinding2 = mainActivity.mBinding;
            if (mainBinding2 != null) {
                mainBinding2.arrowView.setRotation(180.0f);
            } else {
                Intrinsics.l("mBinding");
                throw null;
            }
        } else {
            Intrinsics.l("mBinding");
            throw null;
        }
    }

    public HideRotateAnimationListener(MainActivity activity) {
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
