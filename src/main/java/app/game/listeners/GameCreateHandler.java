/*
 * One class serves three callbacks, and each one reads the two fields as different types.
 * onConfirm expects an H5View and a Game, accept expects a MainActivity and a Game, and test
 * expects a Comparator and a bound value. Building it with the wrong pair for the callback it is
 * used as fails with a ClassCastException.
 */
package app.game.listeners;

import android.content.Context;
import android.view.View;

import app.game2.ShortcutHelper;
import app.ui.gamebox.H5View;

import com.blankj.utilcode.util.StringUtils;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import io.reactivex.functions.Predicate;

import java.util.Comparator;

import io.reactivex.functions.Consumer;

import com.raltelin.shahe.util.ToastUtil;

public final class GameCreateHandler implements OnConfirmListener, Consumer, Predicate {
    public final Object owner;
    public final Object game;

    @Override
    public final void onConfirm() {
        // Publishes the game as the main game, shows a success toast, then asks the drawer to
        // open.
        H5View view = (H5View) this.owner;
        Game mainGame = (Game) this.game;
        view.getComModel().mainGame.postValue(mainGame);
        ToastUtil.showSuccess("已设置为主游戏");
        view.getComModel().drawerOpen.postValue(Boolean.TRUE);
    }

    @Override
    public final void accept(Object path) {
        MainActivity activity = (MainActivity) this.owner;
        Game game = (Game) this.game;
        String iconPath = (String) path;
        Intrinsics.checkNotNullParameter(game, "$game");

        String message;
        if (StringUtils.isEmpty(iconPath)) {
            message = "创建失败";
            ToastUtil.showError(message);
        } else {
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");

            if (ShortcutHelper.addGameShortcut(applicationContext, game, iconPath)) {
                ToastUtil.showSuccess("创建成功");
            } else {
                message = "系统版本不支持";
                ToastUtil.showError(message);
            }
        }
        // Runs after every outcome, so the menu loading indicator is hidden whether the shortcut
        // was made or refused, and also when no icon path arrived.
        activity.getComModel().menuLoadingVisibility.setValue(View.GONE);
    }

    @Override
    public final boolean test(Object value) {
        // True when the value sorts at or after the stored bound: a compare result of 0 or 3
        // passes, and -1 fails.
        return ((Comparator) this.owner).compare(value, this.game) >= 0;
    }

    public GameCreateHandler(Object owner, Object game) {
        this.owner = owner;
        this.game = game;
    }
}
