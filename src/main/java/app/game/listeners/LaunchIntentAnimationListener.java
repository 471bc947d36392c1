package app.game.listeners;

import android.content.Intent;
import android.view.animation.Animation;

import com.raltelin.shahe.ui.game.MainActivity;

import g7.Intrinsics;

public final class LaunchIntentAnimationListener implements Animation.AnimationListener {
    public final MainActivity activity;

    public LaunchIntentAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Intrinsics.f("animation", animation);
        MainActivity mainActivity = this.activity;
        Intent intent = mainActivity.getIntent();
        Intrinsics.e("intent", intent);
        mainActivity.loadGameById(MainActivity.getGameIdFromIntent(intent, false));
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
