/*
 * Handles the outcome of the permission request made by UpdateDialog. Once permission is granted
 * it starts the system installer for the owner's apkFile; on denial it explains the failure with a
 * toast, and if the denial is permanent it opens the app's permission settings.
 */
package app.game.dialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import com.raltelin.shahe.util.ToastUtil;

/**
 * 授权回调
 */
public final class SettingsPermissionCallback implements OnPermissionCallback {
    public final UpdateDialog owner;

    public SettingsPermissionCallback(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // Runs on any grant and ignores the all flag, so a partial grant still starts the install
        // intent.
        owner.getContext().startActivity(com.blankj.utilcode.util.IntentUtils.getInstallAppIntent(owner.apkFile));

    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // never marks a permanent denial. A normal request can't ask again then, so the user is
        // sent to the system settings page instead.
        if (never) {
            ToastUtil.show("被永久拒绝授权，请手动授予权限");
            //如果是被永久拒绝就跳转到应用权限系统设置页面
            XXPermissions.startPermissionActivity(owner.getContext(), permissions);
        } else {
            ToastUtil.show("获取权限失败，请手动授予权限");
        }
    }
}
