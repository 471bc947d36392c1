/*
 * Runs HttpRequest's POST and DOWNLOAD against a BoxServer that each test starts and points the
 * app at, then checks what the server received and what the listener was given. Answers come from
 * HTTP threads and are delivered through the main looper, so each test drives that looper with
 * await until its listener has recorded a result. setUp initialises Utils and FileConfig before
 * any request is made, because the download target is built from FileConfig.rootDir.
 */
package com.raltelin.shahe.tool.baseokhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.tool.baseokhttp.exceptions.UnKnowResponseException;
import com.raltelin.shahe.tool.baseokhttp.listener.OnDownloadListener;
import com.raltelin.shahe.tool.baseokhttp.util.JsonMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.telemetry.FileConfig;
import boxserver.BoxServer;

/** Box server requests and downloads, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private Application app;
    private BoxServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        FileConfig.init(app);
        // Each test gets its own server, and tearDown stops it, so the received lists checked here
        // hold only this test's calls.
        server = BoxServer.start();
        server.pointAppHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets posted work run on the main looper until done holds, for up to 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Under Robolectric, posted callbacks run only when the main looper is idled. The loop
        // therefore alternates idle with a short real sleep so the HTTP threads can deliver, and
        // the assert after the loop fails the test after 10 s instead of letting it hang.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void postSendsFormAndHeadersAndAnswersOnMainThread() throws Exception {
        // One-element arrays let the lambda store values that the test reads after await returns.
        String[] answer = new String[1];
        boolean[] onMain = new boolean[1];
        HttpRequest.POST(app, BoxParameter.POST_TYPE.BOX_GAME_BY_ID, BoxParameter.getGameById("43"),
                (context, type, result, parameter, e) -> {
                    // Records whether the callback ran on the main thread; the test asserts this
                    // below.
                    onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                    answer[0] = result;
                });
        await(() -> answer[0] != null);

        BoxServer.Received request = server.received("gamehall/getGameById").get(0);
        assertEquals("43", request.params.get("gameId"));
        // Ten characters matches a Unix time given in seconds.
        assertEquals(10, request.params.get("time").length());
        // boxId and providerId are checked as exact constants, while deviceId only has to be
        // present.
        assertEquals("100725", request.headers.get("boxId"));
        assertEquals("1001", request.headers.get("providerId"));
        assertNotNull(request.headers.get("deviceId"));
        assertTrue(onMain[0]);
        // The raw answer is parsed again to confirm that the server's data object is the game that
        // was asked for.
        assertEquals("43", new JsonMap(answer[0]).getJsonMap("data").getString("id"));
    }

    @Test
    public void failedRequestIsRetriedOnItsOwnCountThenReachesListenerWithItsError() throws Exception {
        // A null answer makes the server fail this endpoint, so both POSTs end with an error
        // rather than a result.
        server.answer("version", null);
        List<Exception> errors = new ArrayList<>();
        // Both requests are sent before either finishes. If the retry count were shared between
        // them, the server would see fewer than 8 calls.
        for (int i = 0; i < 2; i++) {
            HttpRequest.POST(app, BoxParameter.POST_TYPE.BOX_VERSION, BoxParameter.version(),
                    (context, type, result, parameter, e) -> errors.add(e));
        }
        await(() -> errors.size() == 2);

        // Once the retries are used up, the listener is given an UnKnowResponseException in place
        // of a result.
        assertTrue(errors.get(0) instanceof UnKnowResponseException);
        assertTrue(errors.get(1) instanceof UnKnowResponseException);
        // each request: one try and three retries
        assertEquals(8, server.received("version").size());
    }

    @Test
    public void downloadWritesFileWithProgressAndReportsFailure() throws Exception {
        List<Integer> progress = new ArrayList<>();
        List<Object> ends = new ArrayList<>();
        // Both success and failure are added to ends, so its size counts finished downloads
        // whatever their outcome; progress keeps every percent reported.
        OnDownloadListener listener = new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                ends.add(file);
            }

            @Override
            public void onDownloading(int percent) {
                progress.add(percent);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                ends.add(e);
            }
        };
        // The target lies under FileConfig.rootDir in publicJsRes, the same place the main screen
        // test checks for the downloaded JS file.
        File file = new File(FileConfig.rootDir + "publicJsRes" + File.separator + "codeforapp.js");
        // a fixed host of the app, sent to the stand-in by its setting
        HttpRequest.DOWNLOAD(app, "https://data.api.game-box.example/files/codeforapp.js", file, listener);
        await(() -> ends.size() == 1);
        assertEquals(file, ends.get(0));
        // The downloaded file is compared byte for byte with what the server serves at the same
        // path, fetched directly.
        try (InputStream served = new URL(server.url("/files/codeforapp.js")).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        // Only the last reported percent is checked, so the number and size of the steps before it
        // may vary.
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // The server has nothing at this path, so the download fails, and the failure reaches
        // onDownloadFailed as the same exception type a failed POST gives.
        HttpRequest.DOWNLOAD(app, server.url("/files/none.js"), new File(FileConfig.rootDir, "none.js"), listener);
        await(() -> ends.size() == 2);
        assertTrue(ends.get(1) instanceof UnKnowResponseException);
    }
}
