/*
 * Runs InstallDataTask with an InstallListener against BoxServer and checks that the install bind
 * data is cached in CacheStore under openInstallBindData and then sent through BoxParameter's
 * request headers. The task is called with run() on the test thread, so its results are checked
 * right afterwards without driving a looper.
 */
package com.raltelin.shahe.ui.game;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.raltelin.shahe.base.nets.BoxParameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.game2.CacheStore;
import app.telemetry.FileConfig;
import boxserver.BoxServer;
import installsdk.InstallDataTask;
import installsdk.OpenInstallConfig;

/** The install data from the install server is cached and goes out as a request header. */
@RunWith(RobolectricTestRunner.class)
public class InstallListenerTest {
    private BoxServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        FileConfig.init(app);
        server = BoxServer.start();
        server.pointAppHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindDataReachesTheHeaders() {
        OpenInstallConfig.INSTANCE.appKey = "box100725";
        new InstallDataTask(null, false, new InstallListener()).run();
        // The cached value is the raw JSON string, and headersParameter passes it on unchanged as
        // the header value.
        assertEquals("{\"inviter\":\"7\"}", CacheStore.getCache("openInstallBindData", ""));
        assertEquals("{\"inviter\":\"7\"}", BoxParameter.headersParameter().get("openInstallBindData"));

        // No install data (the server fails) keeps what is cached.
        server.answer("install", null);
        // The second run meets a failing server, and the assert after it shows that a failed fetch
        // does not overwrite or clear the cached value.
        new InstallDataTask(null, false, new InstallListener()).run();
        assertEquals("{\"inviter\":\"7\"}", CacheStore.getCache("openInstallBindData", ""));
    }
}
