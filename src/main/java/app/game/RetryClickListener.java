package app.game;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GameLoading;
import com.raltelin.shahe.model.GameZipInfo;

/**
 * Retries the game download from the failure message shown in the loading view.
 */
public final class RetryClickListener implements View.OnClickListener {
    public final /* synthetic */ GameView f$0;
    public final /* synthetic */ Game f$1;

    public /* synthetic */ RetryClickListener(GameView gameWebFragment, Game game) {
        this.f$0 = gameWebFragment;
        this.f$1 = game;
    }

    @Override
    public final void onClick(View view) {
        GameView gameWebFragment = this.f$0;
        Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
        Game game = this.f$1;
        Intrinsics.checkNotNullParameter(game, "$game");
        MutableLiveData mutableLiveData = gameWebFragment.progressLiveData;
        GameLoading gameLoading = (GameLoading) mutableLiveData.getValue();
        // Retries only when the current message is exactly the download-failure text, so it must
        // match what the failure path writes.
        if (gameLoading != null && Intrinsics.areEqual("资源下载失败，点击重试", gameLoading.getMessage())) {
            GameZipInfo gameZipInfo = GameZipInfo.getGameZipInfo(gameWebFragment.gameId, game.getStartUrl());
            // The message is switched to "downloading" before downloadGame is called, so a second
            // tap no longer matches and does nothing.
            gameLoading.setMessage("游戏资源下载中...");
            mutableLiveData.setValue(gameLoading);
            String str = gameWebFragment.homeUrl;
            Intrinsics.checkNotNullExpressionValue(gameZipInfo, "gameZipInfo");
            gameWebFragment.downloadGame(game, str, gameZipInfo);
        }
    }
}
