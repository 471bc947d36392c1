/*
 * A centred pop-up that offers an app update described by an AppVersion. It shows the notes, and
 * it hides cancel when forceUpdate is 1. On confirm, it downloads the APK under
 * FileConfig.storagePath, showing progress on the button and the bar. The downloading and
 * downloaded flags decide what a confirm tap does: a tap during a download is ignored. Once the
 * file exists, a tap asks for install permission through SettingsPermissionCallback; otherwise it
 * starts the download again. Back presses and outside taps never close the pop-up, and cancel
 * closes it after 100 ms and notifies `listener`.
 */
package app.game.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hjq.permissions.XXPermissions;
import com.raltelin.shahe.base.ui.BaseCenterPop;
import com.raltelin.shahe.model.AppVersion;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;
import com.raltelin.shahe.tool.baseokhttp.listener.OnDownloadListener;
import com.jy.b_100725_x.R;

import java.io.File;
import java.util.regex.Pattern;

import action.ClickHandler;
import com.lxj.xpopup.interfaces.OnCancelListener;
import util.ScreenUtils;
import com.raltelin.shahe.util.ToastUtil;

import app.telemetry.FileConfig;

/**
 * 更新弹窗
 */
@SuppressLint("ViewConstructor")
public final class UpdateDialog extends BaseCenterPop implements ClickHandler {

    public final AppVersion appVersion;
    /** 取消更新回调 */
    public OnCancelListener listener;
    /** 进度条 */
    public ProgressBar progressBar;
    /** 取消 */
    public Button cancelButton;
    /** 升级 */
    public Button confirmButton;
    /** 下载完成标记 */
    public boolean downloaded;
    /** 下载进行中标记 */
    public boolean downloading;
    /** 下载文件 */
    public File apkFile;

    /**
     * 开始下载
     */
    @SuppressLint("DefaultLocale")
    public final void startDownload() {
        String url = appVersion.url;
        boolean validUrl = url != null && url.length() > 0 && Pattern.matches("[a-zA-z]+://[^\\s]*", url);
        if (validUrl) {
            // Cancel is hidden from here on, and nothing in this class shows it again.
            this.cancelButton.setVisibility(View.GONE);
            this.confirmButton.setVisibility(View.VISIBLE);
            // The file is named after the app name and version. For example, version 1.2 gives a
            // name ending in "_v1.2.apk".
            this.apkFile = new File(FileConfig.storagePath + "downloadFile" + File.separator, String.format("%s_v%s.apk", getContext().getString(R.string.app_name), appVersion.version));
            this.downloading = true;
            this.downloaded = false;
            this.progressBar.setVisibility(View.VISIBLE);
            this.confirmButton.setText(R.string.update_status_start);
            HttpRequest.DOWNLOAD(getContext(), appVersion.url, this.apkFile, new OnDownloadListener() {
                @Override
                public void onDownloadFailed(Exception cause) {
                    UpdateDialog updateDialog = UpdateDialog.this;
                    updateDialog.confirmButton.setText(R.string.update_status_failed);
                    updateDialog.downloading = false;
                    // downloaded stays false, so the next confirm tap restarts the download. Any
                    // partial file is deleted and the result is logged.
                    if (updateDialog.apkFile != null && updateDialog.apkFile.exists() && updateDialog.apkFile.isFile()) {
                        boolean deleted = updateDialog.apkFile.delete();
                        com.blankj.utilcode.util.LogUtils.d(updateDialog.apkFile.getName(), deleted);
                    }
                }

                @Override
                public void onDownloadSuccess(File file) {
                    UpdateDialog updateDialog = UpdateDialog.this;
                    updateDialog.confirmButton.setText(R.string.update_status_successful);
                    updateDialog.downloaded = true;
                    // The install step runs through the permission callback, which receives this
                    // dialog.
                    XXPermissions.with(updateDialog.getContext()).permission("android.permission.REQUEST_INSTALL_PACKAGES").request(new SettingsPermissionCallback(updateDialog));
                    updateDialog.progressBar.setProgress(0);
                    updateDialog.progressBar.setVisibility(View.INVISIBLE);
                    updateDialog.downloading = false;
                }

                @Override
                public void onDownloading(int progress) {
                    UpdateDialog updateDialog = UpdateDialog.this;
                    updateDialog.confirmButton.setText(String.format(updateDialog.getContext().getString(R.string.update_status_running), progress));
                    updateDialog.progressBar.setProgress(progress);
                }
            });
            return;
        }
        ToastUtil.show(getContext().getString(R.string.update_url_failed));
    }

    /**
     * 构造函数
     *
     * @param context    the context
     * @param appVersion the version
     */
    public UpdateDialog(Activity context, AppVersion appVersion) {
        super(context);
        this.appVersion = appVersion;
        // Logs the whole version object as JSON.
        com.blankj.utilcode.util.LogUtils.d(com.blankj.utilcode.util.GsonUtils.toJson(appVersion));
    }

    @Override
    public final void initPopupContent() {
        super.initPopupContent();
    }

    @Override
    public final void doAfterShow() {
        super.doAfterShow();
    }

    @Override
    public int getMaxHeight() {
        // On a 1080x2400 screen, the height is capped at 1680 px and the width is 540 px.
        return (int) (ScreenUtils.getScreenHeight(getContext()) * 0.7f);
    }

    @Override
    public int getPopupWidth() {
        return (int) (ScreenUtils.getScreenWidth(getContext()) * 0.5f);
    }

    @Override
    public int getImplLayoutId() {
        // The dismissal flags are set as a side effect of supplying the layout.
        popupInfo.isDismissOnBackPressed = Boolean.FALSE;
        popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
        return R.layout.dialog_updata;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        TextView updateContent = (TextView) findViewById(R.id.update_content);
        this.cancelButton = (Button) findViewById(R.id.tvCancel);
        this.confirmButton = (Button) findViewById(R.id.tvConfirm);
        this.progressBar = (ProgressBar) findViewById(R.id.update_progress);
        updateContent.setText(appVersion.describe);
        if (appVersion.forceUpdate == 1) {
            this.cancelButton.setVisibility(View.GONE);
            this.confirmButton.setVisibility(View.VISIBLE);
        }
        setOnClickListener(new View[]{this.confirmButton, this.cancelButton});
    }

    @Override
    public final void onClick(View view) {
        if (view == this.cancelButton) {
            delayDismiss(100L);
            if (listener != null) {
                listener.onCancel();
            }
        } else {
            if (view == this.confirmButton) {
                // If the file has vanished since download, the tap falls through and downloads
                // again. A tap during a running download does nothing.
                if (this.downloaded) {
                    if (this.apkFile.isFile()) {
                        XXPermissions.with(getContext()).permission("android.permission.REQUEST_INSTALL_PACKAGES").request(new SettingsPermissionCallback(this));
                        return;
                    }
                } else {
                    if (this.downloading) {
                        return;
                    }
                }
                startDownload();
            }
        }
    }
}
