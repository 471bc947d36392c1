package com.raltelin.shahe.tool.baseokhttp.listener;

import java.io.File;

/**
 * Progress and end of an {@link com.raltelin.shahe.tool.baseokhttp.HttpRequest#DOWNLOAD}, on the
 * main thread.
 */
public interface OnDownloadListener {
    void onDownloadSuccess(File file);

    /** @param progress percent of the file received, 0..100 */
    void onDownloading(int progress);

    void onDownloadFailed(Exception e);
}
