package app.game.listeners;

import android.content.Context;

import app.game2.ShortcutHelper;
import app.ui.gamebox.H5View;

import com.blankj.utilcode.util.w_2;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;

import g7.Intrinsics;

import h6.ActionCallback;
import h6.Filter;

import java.util.Comparator;

import n5.CancelCallback;

import t5.ToastUtil;

public final class GameCreateHandler implements ActionCallback, CancelCallback, Filter {
    public final Object owner;
    public final Object game;

    @Override
    public final void onAction() {
        H5View view = (H5View) this.owner;
        Game selectedGame = (Game) this.game;
        Intrinsics.f("this$0", view);
        view.getComModel().currentGame.postValue(selectedGame);
        ToastUtil.success("已设置为主游戏");
        view.getComModel().loadingVisible.postValue(Boolean.TRUE);
    }

    @Override
    public final void accept(Object t) {
        MainActivity activity = (MainActivity) this.owner;
        Game game = (Game) this.game;
        String infoJson = (String) t;
        int i = MainActivity.ZERO_CODE;
        Intrinsics.f("this$0", activity);
        Intrinsics.f("$game", game);

        String message;
        if (w_2.c(infoJson)) {
            message = "创建失败";
            ToastUtil.error(message);
        } else {
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.e("applicationContext", applicationContext);

            if (ShortcutHelper.addGameShortcut(applicationContext, game, infoJson)) {
                ToastUtil.success("创建成功");
            } else {
                message = "系统版本不支持";
                ToastUtil.error(message);
            }
        }
        activity.getComModel().contentVisibility.setValue(8);
    }

    @Override
    public final boolean test(Object obj) {
        return ((Comparator) this.owner).compare(obj, this.game) >= 0;
    }

    public GameCreateHandler(Object owner, Object game) {
        this.owner = owner;
        this.game = game;
    }
}
