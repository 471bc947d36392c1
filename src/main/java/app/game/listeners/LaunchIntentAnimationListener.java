/*
 * When an animation ends, reads a game id from the activity's launch intent and loads that game,
 * so the game opens only after the animation. The start and repeat callbacks only check their
 * argument.
 */
package app.game.listeners;

import android.content.Intent;
import android.view.animation.Animation;

import com.raltelin.shahe.ui.game.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LaunchIntentAnimationListener implements Animation.AnimationListener {
    public final MainActivity activity;

    public LaunchIntentAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        MainActivity mainActivity = this.activity;
        Intent intent = mainActivity.getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        // The intent is read at animation end, so it is whatever intent the activity holds at that
        // moment.
        mainActivity.loadGameById(MainActivity.getGameIdFromIntent(intent, false));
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
