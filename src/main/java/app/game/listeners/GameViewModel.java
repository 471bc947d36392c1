/*
 * Holds the state and one-shot events that the game screen's parts share as LiveData, plus the
 * list of opened games and per-key play seconds. openGame is the one method with logic. It refuses
 * when three games are open. It posts a game not yet in the shared model's list unchanged through
 * openGameEvent. For a listed game it posts a Gson deep copy with suffixed ids instead, unless the
 * game's source is "1".
 */
package app.game.listeners;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;
import com.raltelin.shahe.model.AppVersion;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.Role;
import com.raltelin.shahe.model.User;
import com.raltelin.shahe.util.ToastUtil;
import app.projection.ProjectionHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class GameViewModel extends ViewModel {
   /**
    * Suffix counter for duplicated games. It only grows and is shared by all games, so each copy
    * made through this model gets a distinct suffix.
    */
   public int copyCount;
   public User user;
   public final MutableLiveData<Boolean> playTimeCounting = new MutableLiveData<>();
   /**
    * String keys map to second counts (the pager adapter removes entries by role id), kept in
    * insertion order.
    */
   public final LinkedHashMap<String, Integer> rolePlaySeconds = new LinkedHashMap<>();
   public final MutableLiveData<String> playTimeRoleId = new MutableLiveData<>();
   public final MutableLiveData<String> gameLoginEvent = new MutableLiveData<>();
   public final MutableLiveData<String> loginButtonEvent = new MutableLiveData<>();
   public final MutableLiveData<JsonObject> gameLogoutEvent = new MutableLiveData<>();
   public final MutableLiveData<String> gameAccountJson = new MutableLiveData<>();
   /**
    * openGame reads this list's size for the limit of three, but looks for duplicates in the
    * ProjectionHelper model's list, which may be this same instance.
    */
   public final ArrayList<Game> openedGames = new ArrayList<>();
   public final MutableLiveData<Game> selectedGame = new MutableLiveData<>();
   public final MutableLiveData<Role> selectedRole = new MutableLiveData<>();
   public final MutableLiveData<Integer> liveState = new MutableLiveData<>();
   public final MutableLiveData<Game> mainGame = new MutableLiveData<>();
   public final MutableLiveData<String> shareGameEvent = new MutableLiveData<>();
   public final MutableLiveData<Boolean> drawerOpen = new MutableLiveData<>();
   public final MutableLiveData<Boolean> menuFullScreen = new MutableLiveData<>();
   public final MutableLiveData<Boolean> menuFocusable = new MutableLiveData<>();
   public final MutableLiveData<Game> openGameEvent = new MutableLiveData<>();
   public final MutableLiveData<Game> changeGameEvent = new MutableLiveData<>();
   public final MutableLiveData<Game> exitGameEvent = new MutableLiveData<>();
   public final MutableLiveData<Game> shortcutEvent = new MutableLiveData<>();
   public final MutableLiveData<Integer> refreshGameEvent = new MutableLiveData<>();
   public final MutableLiveData<Integer> refreshMenuEvent = new MutableLiveData<>();
   public final MutableLiveData<Integer> screenshotEvent = new MutableLiveData<>();
   public final MutableLiveData<Integer> recordSeconds = new MutableLiveData<>();
   public final MutableLiveData<Integer> stopRecordEvent = new MutableLiveData<>();
   public final MutableLiveData<Integer> timeLeft = new MutableLiveData<>();
   public final MutableLiveData<Integer> cleanCacheEvent = new MutableLiveData<>();
   public final MutableLiveData<Integer> logoutEvent = new MutableLiveData<>();
   public final MutableLiveData<Integer> taskShowType = new MutableLiveData<>();
   public final MutableLiveData<Integer> quickGameType = new MutableLiveData<>();
   public final MutableLiveData<Boolean> taskFloatVisible = new MutableLiveData<>();
   public final MutableLiveData<Boolean> quickGameEnabled = new MutableLiveData<>();
   public final MutableLiveData<AppVersion> appVersion = new MutableLiveData<>();
   public final MutableLiveData<Boolean> topBarVisible = new MutableLiveData<>();
   public final MutableLiveData<Boolean> reopenDrawerEvent = new MutableLiveData<>();
   public final MutableLiveData<Boolean> logWindowVisible = new MutableLiveData<>();
   public final MutableLiveData<Integer> drawerMenuVisibility = new MutableLiveData<>();
   public final MutableLiveData<Integer> keyboardHeight = new MutableLiveData<>();
   public final MutableLiveData<Boolean> isMuted = new MutableLiveData<>();
   public final MutableLiveData<Boolean> deviceInfoVisible = new MutableLiveData<>();
   public final MutableLiveData<Integer> maxSlots;
   public final MutableLiveData<Integer> menuLoadingVisibility;
   public final MutableLiveData<Boolean> tokenFailed;
   public final MutableLiveData<Boolean> loginComplete;
   public final MutableLiveData<Boolean> loginStarted;
   public final MutableLiveData<Integer> jsState = new MutableLiveData<>();

   public GameViewModel() {
      // maxSlots and menuLoadingVisibility both start at 8. This is the same value the
      // create-failure handler restores.
      Integer defaultValue = 8;
      this.maxSlots = new MutableLiveData<>(defaultValue);
      this.menuLoadingVisibility = new MutableLiveData<>(defaultValue);
      this.tokenFailed = new MutableLiveData<>();
      // loginComplete starts as false rather than null, so its value can be unboxed before any
      // login; the other login flags start unset.
      this.loginComplete = new MutableLiveData<>(Boolean.FALSE);
      this.loginStarted = new MutableLiveData<>();
   }

   public final void openGame(Game game) {
      // At three open games only a toast appears and no event is posted.
      if (this.openedGames.size() == 3) {
         ToastUtil.show("最多开启3个游戏");
      } else {
         GameViewModel comModel = ProjectionHelper.viewModel;
         if (comModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("comModel");
            throw null;
         }
         // Membership uses Game.equals. ProjectionHelper.viewModel must be set beforehand, or an
         // uninitialized-property error is thrown.
         int index = comModel.openedGames.indexOf(game);
         MutableLiveData<Game> openEvent = this.openGameEvent;
         if (index >= 0) {
            // Games with source "1" are never duplicated: reopening one posts nothing at all.
            if (game.getSource().equals("1")) {
               return;
            }

            GameViewModel sharedModel = ProjectionHelper.viewModel;
            if (sharedModel == null) {
               Intrinsics.throwUninitializedPropertyAccessException("comModel");
               throw null;
            }
            // Open another copy of an already opened game under a suffixed id.
            Object copied = GsonUtils.fromJson(GsonUtils.toJson(sharedModel.openedGames.get(index)), Game.class);
            Intrinsics.checkNotNullExpressionValue(copied, "fromJson(GsonUtils.toJso\u2026st[it]),Game::class.java)");
            // The JSON round trip gives a copy detached from the listed Game, so renaming it
            // leaves the listed game's ids intact.
            Game copy = (Game)copied;
            // Both ids take the same suffix. For a game whose id is 42 in both objects and
            // copyCount 0, fakeGameId and gameId become "42_0", and the next copy gets "_1".
            StringBuilder builder = new StringBuilder();
            builder.append(game.getGameId());
            builder.append("_");
            builder.append(this.copyCount);
            copy.setFakeGameId(builder.toString());
            builder = new StringBuilder();
            builder.append(copy.getGameId());
            builder.append("_");
            builder.append(this.copyCount);
            copy.setGameId(builder.toString());
            ++this.copyCount;
            // postValue delivers on the main thread later; if several values are posted before
            // delivery, observers see only the last.
            openEvent.postValue(copy);
         } else {
            openEvent.postValue(game);
         }

      }
   }
}
