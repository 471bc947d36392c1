/*
 * Click handler that restarts a failed game download. It acts only when the current progress
 * message is the download-failed text. It then rebuilds the zip info from the game id and start
 * URL, switches the message to the downloading text, and calls downloadGame with the view's home
 * URL.
 */
package app.game;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GameLoading;
import com.raltelin.shahe.model.GameZipInfo;

public final class RetryClickListener implements View.OnClickListener {
    public final GameView gameView;
    public final Game game;

    public RetryClickListener(GameView gameView, Game game) {
        this.gameView = gameView;
        this.game = game;
    }

    @Override
    public final void onClick(View view) {
        MutableLiveData progress = gameView.progressLiveData;
        GameLoading gameLoading = (GameLoading) progress.getValue();
        if (gameLoading != null && Intrinsics.areEqual("资源下载失败，点击重试", gameLoading.getMessage())) {
            GameZipInfo gameZipInfo = GameZipInfo.getGameZipInfo(gameView.gameId, game.getStartUrl());
            gameLoading.setMessage("游戏资源下载中...");
            // setValue re-sends the same object, so progress observers redraw the new message at
            // once; it has to run on the main thread.
            progress.setValue(gameLoading);
            String homeUrl = gameView.homeUrl;
            gameView.downloadGame(game, homeUrl, gameZipInfo);
        }
    }
}
