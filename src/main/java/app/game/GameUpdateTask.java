package app.game;

import kotlin.jvm.internal.Intrinsics;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GameZipInfo;

import java.io.File;

import app.game2.AppHelper;

/**
 * The constructor used fixes $r8$classId. The (String, fragment, File, Game) form sets 0 and
 * checks for a box update; the (fragment, Game, GameZipInfo, String) form sets 1 and runs
 * checkAndLoad. f$0 is the update URL or the game URL, and f$2 is a File or a GameZipInfo.
 */
public final class GameUpdateTask implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ String f$0;
    public final /* synthetic */ Game f$1;
    public final /* synthetic */ Object f$2;
    public final /* synthetic */ GameView f$3;

    public /* synthetic */ GameUpdateTask(GameView gameWebFragment, Game game, GameZipInfo gameZipInfo, String str) {
        this.$r8$classId = 1;
        this.f$3 = gameWebFragment;
        this.f$1 = game;
        this.f$2 = gameZipInfo;
        this.f$0 = str;
    }

    public /* synthetic */ GameUpdateTask(String str, GameView gameWebFragment, File file, Game game) {
        this.$r8$classId = 0;
        this.f$0 = str;
        this.f$3 = gameWebFragment;
        this.f$2 = file;
        this.f$1 = game;
    }

    @Override
    public final void run() {
        int i = this.$r8$classId;
        GameView gameWebFragment = this.f$3;
        Game game = this.f$1;
        Object obj = this.f$2;
        String str = this.f$0;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(str, "$boxUpdateUrl");
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                Intrinsics.checkNotNullParameter(game, "$game");
                // The remote size is fetched here; the comparison that uses it is posted back to
                // the fragment.
                long remoteFileSize = AppHelper.getRemoteFileSize(str);
                gameWebFragment.post(new BoxUpdateCheckTask((File) obj, gameWebFragment, remoteFileSize, game, str));
                return;
            default:
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                Intrinsics.checkNotNullParameter(game, "$game");
                Intrinsics.checkNotNullParameter(str, "$gameUrl");
                Intrinsics.checkNotNullParameter(obj, "$gameZipInfo");
                int i2 = GameView.PAGE_CODE;
                gameWebFragment.checkAndLoad(str, (GameZipInfo) obj);
                return;
        }
    }
}
