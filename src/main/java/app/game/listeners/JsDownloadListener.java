package app.game.listeners;

import app.tasks.FileDownloader;

import com.blankj.utilcode.util.n_2;
import com.raltelin.shahe.tool.baseokhttp.listener.OnDownloadListener;
import com.raltelin.shahe.ui.game.MainActivity;

import g7.Intrinsics;

import java.io.File;

public final class JsDownloadListener implements OnDownloadListener, FileDownloader.DownloadCallback {
    public final MainActivity activity;

    public JsDownloadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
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
        Intrinsics.f("e", e);
        int i = MainActivity.ZERO_CODE;
        this.activity.init();
        n_2.b("JS下载失败");
    }

    @Override
    public void onDownloadSuccess(File file) {
        Intrinsics.f("file", file);
        int i = MainActivity.ZERO_CODE;
        this.activity.init();
        n_2.b("JS下载成功:" + file.getAbsolutePath());
    }
}
