/*
 * Adds the game's page to the activity once the fade started by GameLoadTask finishes; the start
 * and repeat callbacks only check their argument.
 */
package app.game.listeners;

import android.view.animation.Animation;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GameSelectAnimationListener implements Animation.AnimationListener {
    public final MainActivity activity;
    public final Game game;

    public GameSelectAnimationListener(MainActivity activity, Game game) {
        this.activity = activity;
        this.game = game;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        // Running on end rather than on start keeps the page from appearing while the old view is
        // still fading.
        this.activity.addGamePage(this.game);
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
