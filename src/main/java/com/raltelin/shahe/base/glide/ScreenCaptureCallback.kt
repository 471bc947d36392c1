package com.raltelin.shahe.base.glide

import android.content.Context
import android.media.projection.MediaProjectionManager
import androidx.activity.ComponentActivity
import com.blankj.utilcode.util.d_2
import com.hjq.permissions.OnPermissionCallback
import com.raltelin.shahe.mediaprojection.service.MediaProjectionService
import j1.a_2
import listener.CancelListener
import okhttp3.internal.Util
import projection.ProjectionHelper
import t7.e_2
import t7.r_2
import util.ToastUtil
import java.io.File

/**
 * Shared callback; each implemented interface works on [target] as its own captured value.
 */
class ScreenCaptureCallback(val target: Any) : a_2.a_3, MediaProjectionService.SaveListener,
    OnPermissionCallback, CancelListener, r_2.c_2 {

    /**
     * Each override casts target to its own type, so an instance serves only the interface
     * matching what it was built with; any other call throws ClassCastException.
     */
    override fun onSaved(path: String) {
        (target as (String) -> Unit).invoke(path)
    }

    override fun onCancel() {
        // Only the exact string shown triggers d_2.a(); any other string is ignored.
        if (target as String == "退出") {
            d_2.a()
        }
    }

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        val activity = target as ComponentActivity
        if (all) {
            val mediaProjectionManager =
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // If captureLauncher is null, nothing is launched and no message is shown.
            ProjectionHelper.captureLauncher?.launch(mediaProjectionManager.createScreenCaptureIntent())
        } else {
            ToastUtil.show("授权失败，请手动授权")
        }
    }

    override fun create(call: e_2): r_2 {
        return Util.b(target as r_2, call)
    }

    override fun build(): a_2 {
        return GlideConfig.createDiskCacheFactory(target as File)
    }
}
