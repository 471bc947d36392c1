/*
 * Keeps each activity's tracked views with their ViewState, alongside an ActivityWatcher built on
 * the SDK's context cast to Application.
 */
package app.track

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.View
import app.telemetry.ActivityWatcher
import app.telemetry.TelemetrySdk
import app.telemetry.ViewState
import java.util.WeakHashMap

internal class ViewTracker(val appLog: TelemetrySdk) {

    val activityWatcher: ActivityWatcher = ActivityWatcher(appLog.context as Application)
    /**
     * Both map levels hold their keys weakly, so an activity's or view's entry can go once nothing
     * else references it.
     */
    @JvmField val trackedViews = WeakHashMap<Activity, WeakHashMap<View, ViewState>>()

    init {
        val mainHandler = Handler(Looper.getMainLooper())
        // The runnable is built but never posted to the handler.
        val cleanupTask: Runnable = object : Runnable {
            override fun run() {
                // A cleared activity reference skips the work, and a failing cleaner is logged at
                // level 7 instead of being thrown.
                val activity = activityWatcher.currentActivity.get()
                if (activity != null) {
                    val task = DetachedViewCleaner(this@ViewTracker, activity)
                    try {
                        task()
                    } catch (ex: Throwable) {
                        appLog.logger.log(7, "Run task failed", ex)
                    }
                }
            }
        }
    }


}
