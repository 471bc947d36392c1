package com.raltelin.shahe.base.glide

import android.content.Context
import android.media.projection.MediaProjectionManager
import androidx.activity.ComponentActivity
import com.blankj.utilcode.util.AppUtils
import com.hjq.permissions.OnPermissionCallback
import com.raltelin.shahe.mediaprojection.service.MediaProjectionService
import com.bumptech.glide.load.engine.cache.DiskCache
import com.lxj.xpopup.interfaces.OnCancelListener
import app.projection.ProjectionHelper
import okhttp3.Call
import okhttp3.EventListener
import com.raltelin.shahe.util.ToastUtil
import java.io.File

/**
 * Shared callback; each implemented interface works on [target] as its own captured value.
 */
class ScreenCaptureCallback(val target: Any) : DiskCache.Factory, MediaProjectionService.SaveListener,
    OnPermissionCallback, OnCancelListener, EventListener.Factory {

    /**
     * Each override casts target to its own type, so an instance serves only the interface
     * matching what it was built with; any other call throws ClassCastException.
     */
    override fun onSaved(path: String) {
        (target as (String) -> Unit).invoke(path)
    }

    override fun onCancel() {
        // Only the exact string shown triggers AppUtils.exitApp(); any other string is ignored.
        if (target as String == "退出") {
            AppUtils.exitApp()
        }
    }

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        val activity = target as ComponentActivity
        if (all) {
            val mediaProjectionManager =
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // If launcher is null, nothing is launched and no message is shown.
            ProjectionHelper.launcher?.launch(mediaProjectionManager.createScreenCaptureIntent())
        } else {
            ToastUtil.show("授权失败，请手动授权")
        }
    }

    override fun create(call: Call): EventListener {
        return target as EventListener
    }

    override fun build(): DiskCache {
        return GlideConfig.createDiskCacheFactory(target as File)
    }
}
