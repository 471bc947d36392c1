package app.game.dialog;

import android.os.Handler;
import android.os.Looper;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.raltelin.shahe.util.ToastUtil;

import java.util.List;

import app.game.WebTask;

/**
 * Storage permission answer of the pay page's savePicture: once granted, the QR code of the URL is
 * made and saved to the gallery (WebTask 2).
 */
public final class PermissionResultHandler implements OnPermissionCallback {
    public final PayWebDialog.JsBridge bridge;
    public final String downloadUrl;

    public PermissionResultHandler(PayWebDialog.JsBridge bridge, String downloadUrl) {
        this.bridge = bridge;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new WebTask(2, this, downloadUrl));
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        if (never) {
            ToastUtil.showError("被永久拒绝授权，请手动授予权限");
            // 如果是被永久拒绝就跳转到应用权限系统设置页面
            XXPermissions.startPermissionActivity(bridge.dialog.getContext(), permissions);
        } else {
            ToastUtil.showError("获取权限失败，请手动授予权限");
        }
    }
}
