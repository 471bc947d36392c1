package app.game;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GameLoading;
import com.raltelin.shahe.model.Role;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;

/**
 * Observer whose input type depends on $r8$classId: 0 gets a role id, 1 download progress, 2 a
 * load result, and any other value a Game.
 */
public final class GameStateObserver implements Observer {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ GameView f$0;

    public /* synthetic */ GameStateObserver(GameView gameWebFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = gameWebFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.$r8$classId;
        GameView gameWebFragment = this.f$0;
        switch (i) {
            case 0:
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                Role role = gameWebFragment.role;
                String roleId = role != null ? role.getRoleId() : null;
                // Play time and online state are reported only when the id equals the current
                // role's id and a user is present. Two null ids also count as equal.
                if ((str == roleId ? true : str != null && roleId != null && str.length() == roleId.length() ? str.equals(roleId) : false) && gameWebFragment.comModel.user != null) {
                    HttpRequest.POST(gameWebFragment.getContext(), BoxParameter.POST_TYPE.DATA_GAMING_TIME, BoxParameter.dataGameTime(gameWebFragment.gameId, gameWebFragment.role), new GamingTimeCallback());
                    HttpRequest.POST(gameWebFragment.getContext(), BoxParameter.POST_TYPE.BOX_GAME_USER_ONLINE, BoxParameter.gameUserOnline(gameWebFragment.gameId, gameWebFragment.role), new GameOnlineCallback());
                }
                return;
            case 1:
                GameLoading gameLoading = (GameLoading) obj;
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                // loadingState must already hold a value, because booleanValue() on null throws.
                Boolean bool = (Boolean) gameWebFragment.loadingState.getValue();
                Intrinsics.checkNotNull(bool);
                // Progress is drawn only while loadingState is false and the value is at most 100.
                // Larger values leave the views unchanged.
                if (!bool.booleanValue() && gameLoading.getProcess() <= 100) {
                    gameWebFragment.binding.progressBar.setProgress(gameLoading.getProcess());
                    gameWebFragment.binding.processText.setText(gameLoading.getProcessStr());
                    gameWebFragment.binding.messageText.setText(gameLoading.getMessage());
                    gameWebFragment.binding.totalText.setText(gameLoading.getTotal());
                    gameWebFragment.binding.speedText.setText(gameLoading.getSpeed());
                    gameWebFragment.binding.speedView.setVisibility(gameLoading.isShowSpeed() ? 0 : 8);
                    return;
                }
                return;
            case 2:
                Boolean bool2 = (Boolean) obj;
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                // Only false shows the error view; true never hides it again here.
                if (!bool2.booleanValue()) {
                    gameWebFragment.binding.errorView.setVisibility(0);
                    return;
                }
                return;
            default:
                Game game = (Game) obj;
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                // A null game or game id throws inside the try and is only printed, so
                // userInfoSent keeps its old value.
                try {
                    // A matching game resumes the page, any other game pauses it. The flag is set
                    // either way, but JavaScript is called only once the page has loaded.
                    if (game.getGameId().equals(gameWebFragment.getGame().getGameId())) {
                        gameWebFragment.userInfoSent = true;
                        if (!gameWebFragment.pageLoaded) {
                            return;
                        }
                        gameWebFragment.loadUrl("javascript:receiveOnResume(0)");
                        return;
                    }
                    gameWebFragment.userInfoSent = false;
                    if (!gameWebFragment.pageLoaded) {
                        return;
                    }
                    gameWebFragment.loadUrl("javascript:receiveOnPause(0)");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
