package app.download;

import okhttp3.OkHttpClient;

/**
 * The shared client for resumable downloads, and the listener of one download.
 */
public final class DownloadClient {
    public static final OkHttpClient client = new OkHttpClient();

    public final DownloadListener listener;

    public DownloadClient(DownloadListener listener) {
        this.listener = listener;
    }
}
