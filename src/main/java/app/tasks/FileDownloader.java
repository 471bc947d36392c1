package app.tasks;

/**
 * What a running popup or download offers: cancel it. Its listeners may follow the states too.
 */
public interface FileDownloader {
    void cancel();

    /** Download states a listener may also follow (JsDownloadListener). */
    interface DownloadCallback {
        void onPrepare();

        void onCancel();
    }
}
