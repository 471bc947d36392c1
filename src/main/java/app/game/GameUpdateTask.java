package app.game;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GameZipInfo;

import java.io.File;

import app.game2.AppHelper;

/**
 * The constructor used fixes kind. The (String, view, File, Game) form sets 0 and
 * checks for a box update; the (view, Game, GameZipInfo, String) form sets 1 and runs
 * checkAndLoad. url is the update URL or the game URL, and fileOrZipInfo is a File or a GameZipInfo.
 */
public final class GameUpdateTask implements Runnable {
    public final int kind;
    public final String url;
    public final Game game;
    public final Object fileOrZipInfo;
    public final GameView view;

    public GameUpdateTask(GameView view, Game game, GameZipInfo zipInfo, String gameUrl) {
        this.kind = 1;
        this.view = view;
        this.game = game;
        this.fileOrZipInfo = zipInfo;
        this.url = gameUrl;
    }

    public GameUpdateTask(String boxUpdateUrl, GameView view, File boxUpdateFile, Game game) {
        this.kind = 0;
        this.url = boxUpdateUrl;
        this.view = view;
        this.fileOrZipInfo = boxUpdateFile;
        this.game = game;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The remote size is fetched here; the comparison that uses it is posted back to
                // the view.
                long remoteFileSize = AppHelper.getRemoteFileSize(url);
                view.post(new BoxUpdateCheckTask((File) fileOrZipInfo, view, remoteFileSize, game, url));
                return;
            default:
                view.checkAndLoad(url, (GameZipInfo) fileOrZipInfo);
                return;
        }
    }
}
