/*
 * Runnable that acts on the activity for one game, chosen by mode. Mode 0 opens the exit dialog,
 * with its actions handled by GameRemoveCallback. Any other value fades the game view, and
 * GameSelectAnimationListener adds the game's page when the fade ends. A failure while starting
 * the fade is caught and turned into a retry prompt.
 */
package app.game.listeners;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.game.dialog.GameExitDialog;
import app.game.dialog.MessageDialog;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;
import com.lxj.xpopup.core.PopupInfo;

import kotlin.jvm.internal.Intrinsics;

import app.actions.InstallAction;

import app.databinding.MainBinding;

public final class GameLoadTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Game game;

    @Override
    public final void run() {
        int mode = this.mode;
        Game game = this.game;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(game, "$game");
                GameExitDialog dialog = new GameExitDialog(activity, game);
                dialog.shownListeners.add(new DialogShownListener());
                dialog.listener = new GameRemoveCallback(activity, game);
                dialog.show();
                return;
            default:
                Intrinsics.checkNotNullParameter(game, "$data");
                try {
                    MainBinding mainBinding = activity.mBinding;
                    if (mainBinding != null) {
                        View gameView = mainBinding.gameView;
                        // Fades from full to 20% opacity over 800 ms; the page is added only when
                        // this ends, not when it starts.
                        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
                        alphaAnimation.setDuration(800L);
                        alphaAnimation.setAnimationListener(new GameSelectAnimationListener(activity, game));
                        gameView.startAnimation(alphaAnimation);
                    } else {
                        // A missing binding throws here and lands in the catch below, so the user
                        // sees the retry dialog instead of a crash.
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        throw null;
                    }
                } catch (Throwable error) {
                    PopupInfo popupInfo = new PopupInfo();
                    // The retry prompt is shown without a shadowed background.
                    popupInfo.hasShadowBg = Boolean.FALSE;
                    MessageDialog messageDialog = new MessageDialog(activity, "提示", "游戏请求异常，请重试", "关闭", "重试", new InstallAction(5), new MainActivityListener(activity, 3));
                    messageDialog.popupInfo = popupInfo;
                    messageDialog.show();
                }
                return;
        }
    }

    public GameLoadTask(MainActivity activity, Game game, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.game = game;
    }
}
