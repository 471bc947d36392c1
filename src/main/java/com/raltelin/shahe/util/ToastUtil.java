/*
 * Shows toasts by posting them to a main-looper handler, using the application context from
 * Utils.getApp(). Because of this, any thread may call these methods without an Activity.
 */
package com.raltelin.shahe.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * The app's toasts, shown on the main thread whichever thread asks.
 */
public final class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /**
     * The success, error and warning variants all show the same short toast; the kinds differ only
     * in their names.
     */
    public static void showSuccess(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    public static void showWarning(String msg) {
        show(msg);
    }

    private static void show(String msg, int duration) {
        MAIN.post(() -> Toast.makeText(Utils.getApp(), msg, duration).show());
    }
}
