package app.download;

import java.io.File;

/**
 * What a DownloadCallback reports, each with the id of the download (the game id).
 */
public interface DownloadListener {
    void onError(String id, Exception e);

    void onComplete(File file, String id);

    void onProgress(String id, long total, long current, long speed);
}
