/*
 * Connects GameView's LiveData streams to the view. Kind 0 reports gaming time and online status
 * to the server when the counted role matches the view's role and a user is logged in. Kind 1
 * copies download progress into the loading widgets until loading is done. Kind 2 shows the error
 * view on a false result. Any other kind records whether this view's game is the current one and,
 * once the page has loaded, tells it to resume or pause.
 */
package app.game;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.lifecycle.Observer;

import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GameLoading;
import com.raltelin.shahe.model.Role;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;

import java.util.Objects;

/**
 * Observer whose input type depends on kind: 0 gets a role id, 1 download progress, 2 a
 * load result, and any other value a Game.
 */
public final class GameStateObserver implements Observer {
    public final int kind;
    public final GameView view;

    public GameStateObserver(GameView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                String countedRoleId = (String) obj;
                Role role = view.role;
                String roleId = role != null ? role.getRoleId() : null;
                // Objects.equals counts two nulls as equal, so with no role on the view a null id
                // still sends both posts, with a null role.
                if (Objects.equals(countedRoleId, roleId) && view.comModel.user != null) {
                    HttpRequest.POST(view.getContext(), BoxParameter.POST_TYPE.DATA_GAMING_TIME, BoxParameter.dataGameTime(view.gameId, view.role), new GamingTimeCallback());
                    HttpRequest.POST(view.getContext(), BoxParameter.POST_TYPE.BOX_GAME_USER_ONLINE, BoxParameter.gameUserOnline(view.gameId, view.role), new GameOnlineCallback());
                }
                return;
            case 1:
                GameLoading gameLoading = (GameLoading) obj;
                Boolean loaded = (Boolean) view.loadingState.getValue();
                // Throws if loadingState has no value yet, so loadingState must be set before any
                // progress is posted.
                Intrinsics.checkNotNull(loaded);
                // Progress over 100, or any update after loading is true, leaves the widgets as
                // they are; 100 is shown, 101 is not.
                if (!loaded.booleanValue() && gameLoading.getProcess() <= 100) {
                    view.binding.progressBar.setProgress(gameLoading.getProcess());
                    view.binding.processText.setText(gameLoading.getProcessStr());
                    view.binding.messageText.setText(gameLoading.getMessage());
                    view.binding.totalText.setText(gameLoading.getTotal());
                    view.binding.speedText.setText(gameLoading.getSpeed());
                    view.binding.speedView.setVisibility(gameLoading.isShowSpeed() ? View.VISIBLE : View.GONE);
                    return;
                }
                return;
            case 2:
                Boolean state = (Boolean) obj;
                // A true result changes nothing; the error view is never hidden here.
                if (!state.booleanValue()) {
                    view.binding.errorView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                Game game = (Game) obj;
                // A null game or game id throws inside the try and is only printed, so
                // isCurrentGame keeps its old value.
                try {
                    // Games are matched by id, so a different Game object with the same id still
                    // counts as current.
                    if (game.getGameId().equals(view.getGame().getGameId())) {
                        view.isCurrentGame = true;
                        // isCurrentGame is updated even before the page loads; only the JavaScript
                        // call waits for pageLoaded.
                        if (!view.pageLoaded) {
                            return;
                        }
                        view.loadUrl("javascript:receiveOnResume(0)");
                        return;
                    }
                    view.isCurrentGame = false;
                    if (!view.pageLoaded) {
                        return;
                    }
                    view.loadUrl("javascript:receiveOnPause(0)");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
