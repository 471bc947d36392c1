package com.raltelin.shahe;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import app.game2.LiveLifecycleCallbacks;
import app.telemetry.FileConfig;

/**
 * The app: sets up utilcode and the paths before any activity, and follows every activity for
 * play time and the live plugin.
 */
public final class BoxApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        FileConfig.init(this);
        registerActivityLifecycleCallbacks(new LiveLifecycleCallbacks());
    }
}
