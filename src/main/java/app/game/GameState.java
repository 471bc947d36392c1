package app.game;

/**
 * Set on a GameView when its WebView is set up; it carries nothing yet.
 */
public final class GameState {
}
