/*
 * Registers itself with the Application on construction and replaces currentActivity on each
 * resume. The other lifecycle callbacks do nothing, so the field keeps the last resumed activity
 * even after it pauses or stops.
 */
package app.telemetry;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the last resumed activity, weakly.
 */
public final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * The weak reference lets a finished activity be collected; get() then yields null, as it does
     * before the first resume.
     */
    public WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public ActivityWatcher(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
