package app.game.listeners;

import com.raltelin.shahe.ui.game.MainActivity;

/**
 * The activity's observers (GameStateObserver) under the name MainActivity registers them by.
 */
public final class GameObserver extends GameStateObserver {
    public GameObserver(MainActivity activity, int caseIndex) {
        super(activity, caseIndex);
    }
}
