package app.game;

import com.raltelin.shahe.model.Game;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

import app.game.dialog.ViewTask;
import app.game2.AppHelper;
import kotlin.jvm.internal.Ref;

/**
 * Two GameView jobs. With a count it is the login wait run every second by startLogin: as soon as
 * a box user is there the page gets it, and when the count runs out the login menu opens. With a
 * file it applies a downloaded box-update list (deletes the listed cache files) and then loads
 * the game.
 */
public final class BoxDownloadTask implements Runnable {
    public final Ref.IntRef count;
    public final GameView view;
    public final ScheduledExecutorService service;
    public final File file;
    public final Game game;

    public BoxDownloadTask(Ref.IntRef count, GameView view, ScheduledExecutorService service) {
        this.count = count;
        this.view = view;
        this.service = service;
        this.file = null;
        this.game = null;
    }

    public BoxDownloadTask(GameView view, File file, Game game) {
        this.count = null;
        this.view = view;
        this.service = null;
        this.file = file;
        this.game = game;
    }

    @Override
    public final void run() {
        if (file != null) {
            AppHelper.deleteListedFiles(view.cacheDir, AppHelper.readLines(file));
            view.post(new ViewTask(view, file, game, 2));
            return;
        }
        count.element--;
        if (view.comModel.user != null) {
            service.shutdown();
            view.post(new app.game.ViewTask(view, 2));
        } else if (count.element <= 0) {
            service.shutdown();
            view.refreshPage();
            view.comModel.tokenFailed.postValue(true);
            view.comModel.drawerOpen.postValue(true);
        }
    }
}
