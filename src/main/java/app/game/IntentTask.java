package app.game;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;

/**
 * Opens the game a new launch intent names: selects it when it is open already, else loads it.
 */
public final class IntentTask implements Runnable {
    public final MainActivity activity;
    public final String gameId;

    public IntentTask(MainActivity activity, String gameId) {
        this.activity = activity;
        this.gameId = gameId;
    }

    @Override
    public void run() {
        for (Game game : activity.getComModel().openedGames) {
            if (gameId.equals(game.getGameId())) {
                activity.selectGame(game);
                return;
            }
        }
        activity.loadGameById(gameId);
    }
}
