/*
 * Handles the game exit dialog's actions for one game. Confirming removes the game from the
 * opened-games list and drops its page view at the same position. It then refreshes the pager,
 * selects whatever page the pager now shows, and closes the drawer. Tapping the icon opens the
 * game settings dialog instead.
 */
package app.game.listeners;

import androidx.viewpager.widget.PagerAdapter;

import app.game.ActivityCallback;
import app.game.dialog.ExitListener;
import app.game.dialog.GameSetDialog;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;
import com.lxj.xpopup.core.PopupInfo;

import kotlin.jvm.internal.Intrinsics;

import app.databinding.MainBinding;

import com.raltelin.shahe.util.ToastUtil;

public final class GameRemoveCallback implements ExitListener {
    public final MainActivity activity;
    public final Game game;

    @Override
    public final void onConfirm() {
        MainActivity activity = this.activity;
        // At least one game must stay open: with one or none left, only a warning is shown and
        // nothing is removed, though the drawer still closes.
        if (activity.getComModel().openedGames.size() <= 1) {
            ToastUtil.showWarning("主游戏不能退出");
        } else {
            // The index is read before removal because removing shifts later positions.
            // openedGames and gameViews must keep the same order for this index to reach the
            // matching view.
            int index = activity.getComModel().openedGames.indexOf(this.game);
            activity.getComModel().openedGames.remove(this.game);
            activity.gameViews.remove(index);
            PagerAdapter pagerAdapter = activity.pagerAdapter;
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            MainBinding mainBinding = activity.mBinding;
            if (mainBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
            Game game = (Game) activity.getComModel().openedGames.get(mainBinding.viewPager.getCurrentItem());
            activity.selectGame(game);
        }
        activity.getComModel().drawerOpen.postValue(Boolean.FALSE);
    }

    @Override
    public final void onIconClick() {
        PopupInfo popupInfo = new PopupInfo();
        GameSetDialog gameSetDialog = new GameSetDialog(this.activity, this.game);
        gameSetDialog.dismissCallback = new ActivityCallback(2, this.activity, this.game);
        gameSetDialog.popupInfo = popupInfo;
        gameSetDialog.show();
    }

    public GameRemoveCallback(MainActivity activity, Game game) {
        this.activity = activity;
        this.game = game;
    }
}
