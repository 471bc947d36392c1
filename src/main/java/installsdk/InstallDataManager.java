package installsdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The install SDK's state after init: the bound activity (weakly) and the worker for its tasks.
 */
public final class InstallDataManager {
    public static volatile InstallDataManager instance;

    public final TaskExecutor taskExecutor = new TaskExecutor();
    public WeakReference<Activity> activity;

    public void bindActivity(WeakReference<Activity> activity) {
        this.activity = activity;
    }
}
