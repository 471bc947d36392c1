/*
 * After GameUpdateTask has fetched the remote size of the box update list, this task runs on the
 * view's thread and decides whether the list already on disk can be reused. A size is taken from
 * the "boxupdate" entry under the view's cache directory and compared with the remote size. When
 * the list file exists and the two sizes match, the list's lines are read into a set and passed
 * with the cache directory to AppHelper, and the game's start URL is loaded. Otherwise the box
 * update is downloaded again through the view.
 */
package app.game;

import com.raltelin.shahe.model.Game;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashSet;

import javax.net.ssl.HttpsURLConnection;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;

import app.game2.AppHelper;

public final class BoxUpdateCheckTask implements Runnable {
    public final File file;
    public final GameView view;
    public final long remoteSize;
    public final Game game;
    public final String boxUpdateUrl;

    public BoxUpdateCheckTask(File file, GameView view, long remoteSize, Game game, String boxUpdateUrl) {
        this.file = file;
        this.view = view;
        this.remoteSize = remoteSize;
        this.game = game;
        this.boxUpdateUrl = boxUpdateUrl;
    }

    @Override
    public final void run() {
        if (FileUtils.isFileExists(file)) {
            String listPath = view.cacheDir + "/boxupdate";
            long localSize = -1;
            // a URL is sized over the network, anything else as a local file
            sizeCheck: {
                if (listPath.matches("[a-zA-z]+://[^\\s]*")) {
                    try {
                        HttpsURLConnection connection = (HttpsURLConnection) new URL(listPath).openConnection();
                        // Asking for identity encoding keeps the server from compressing the body,
                        // so the reported length is the raw file size.
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        connection.connect();
                        if (connection.getResponseCode() == 200) {
                            // getContentLength gives -1 when the length is unknown, and a non-200
                            // response also leaves localSize at -1.
                            localSize = connection.getContentLength();
                        }
                        // The break skips the local-file check even on a non-200 response; only an
                        // IOException falls through to sizing the path as a file.
                        break sizeCheck;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                File listFile = FileUtils.getFileByPath(listPath);
                if (listFile != null && listFile.exists() && listFile.isFile()) {
                    localSize = listFile.length();
                }
            }
            // If no size was found, localSize stays -1, so the list is reused only when the remote size is
            // also -1.
            if (remoteSize == localSize) {
                LogUtils.d("boxUpdate文件相同，直接读取本地列表");
                HashSet<String> lines = AppHelper.readLines(file);
                AppHelper.deleteListedFiles(view.cacheDir, lines);
                view.loadGame(view.gameId, game.getStartUrl());
                return;
            }
        }
        // Reached when the list file is missing or when the two sizes differ.
        view.downloadBox(view.getContext(), boxUpdateUrl, file, remoteSize, game);
    }
}
