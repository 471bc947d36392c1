/*
 * Reports a JS file download to the activity. Preparation and cancellation post 0 and 1 to
 * jsState. Both success and failure call the activity's init, so startup goes on either way. The
 * progress callback is empty.
 */
package app.game.listeners;

import app.game2.CacheStore;
import app.tasks.FileDownloader;

import com.blankj.utilcode.util.LogUtils;
import com.raltelin.shahe.tool.baseokhttp.listener.OnDownloadListener;
import com.raltelin.shahe.ui.game.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class JsDownloadListener implements OnDownloadListener, FileDownloader.DownloadCallback {
    public final MainActivity activity;

    public JsDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepare() {
        this.activity.getComModel().jsState.postValue(0);
    }

    @Override
    public void onCancel() {
        this.activity.getComModel().jsState.postValue(1);
    }

    public void onDownloading(int progress) {
    }

    @Override
    public void onDownloadFailed(Exception e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // The version was stored before the download: it is cleared, so the next check downloads again.
        CacheStore.getKv().remove("JS_VERSION");
        // init is still called after a failure, so startup does not wait on the JS file.
        this.activity.init();
        LogUtils.d("JS下载失败");
    }

    @Override
    public void onDownloadSuccess(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // Only the file's path is used here; its contents are not checked before init runs.
        this.activity.init();
        LogUtils.d("JS下载成功:" + file.getAbsolutePath());
    }
}
