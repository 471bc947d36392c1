package app.game;

import android.view.View;

/**
 * Shows the GameView's loading layout with a message; PageActionTask 0 hides it again.
 */
public final class LoadingTask implements Runnable {
    public final GameView view;
    public final String message;

    public LoadingTask(GameView view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public final void run() {
        view.binding.loadingLayout.setVisibility(View.VISIBLE);
        view.binding.messageText.setText(message);
    }
}
