package app.game;

import kotlin.jvm.internal.Intrinsics;

import com.raltelin.shahe.model.Game;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashSet;

import javax.net.ssl.HttpsURLConnection;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;

import app.game2.AppHelper;

/**
 * Compares the remote box-update size with the size found for cacheDir + "/boxupdate". On a match
 * the list in file is reused; otherwise the box is downloaded again.
 */
public final class BoxUpdateCheckTask implements Runnable {
    public final /* synthetic */ File f$0;
    public final /* synthetic */ GameView f$1;
    public final /* synthetic */ long f$2;
    public final /* synthetic */ Game f$3;
    public final /* synthetic */ String f$4;

    public /* synthetic */ BoxUpdateCheckTask(File file, GameView gameWebFragment, long j, Game game, String str) {
        this.f$0 = file;
        this.f$1 = gameWebFragment;
        this.f$2 = j;
        this.f$3 = game;
        this.f$4 = str;
    }

    @Override
    public final void run() {
        File file = this.f$0;
        long j2 = this.f$2;
        GameView gameWebFragment = this.f$1;
        Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
        Game game = this.f$3;
        Intrinsics.checkNotNullParameter(game, "$game");
        String str = this.f$4;
        Intrinsics.checkNotNullParameter(str, "$boxUpdateUrl");
        // When this check on file fails, the size comparison is skipped and the box is always
        // downloaded.
        if (FileUtils.isFileExists(file)) {
            String sb2 = gameWebFragment.cacheDir + "/boxupdate";
            long j = -1;
            // a URL is sized over the network, anything else as a local file
            sizeCheck: {
                // Only a string with a scheme is sized over the network; a plain path such as
                // "/data/x/boxupdate" is sized from disk.
                if (sb2.matches("[a-zA-z]+://[^\\s]*")) {
                    try {
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(sb2).openConnection();
                        // Asking for identity encoding stops the server from compressing the body,
                        // so Content-Length is the real file size.
                        httpsURLConnection.setRequestProperty("Accept-Encoding", "identity");
                        httpsURLConnection.connect();
                        if (httpsURLConnection.getResponseCode() == 200) {
                            // getContentLength gives -1 when the length is unknown, and a non-200
                            // response also leaves j at -1.
                            j = httpsURLConnection.getContentLength();
                        }
                        // After a successful connection the disk lookup is skipped; an IOException
                        // falls through to it.
                        break sizeCheck;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                File fileByPath = FileUtils.getFileByPath(sb2);
                if (fileByPath != null && fileByPath.exists() && fileByPath.isFile()) {
                    j = fileByPath.length();
                }
            }
            // If no size was found, j stays -1, so the list is reused only when the remote size is
            // also -1.
            if (j2 == j) {
                LogUtils.d("boxUpdate文件相同，直接读取本地列表");
                HashSet<String> readLines = AppHelper.readLines(file);
                AppHelper.saveMapEntries(gameWebFragment.cacheDir, readLines);
                gameWebFragment.loadGame(gameWebFragment.gameId, game.getStartUrl());
                return;
            }
        }
        gameWebFragment.downloadBox(gameWebFragment.getContext(), str, file, j2, game);
    }
}
