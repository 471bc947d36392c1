/*
 * Exercises MediaProjectionService through the JsBridge of the left-menu page in MainActivity.
 * setUp starts a BoxServer and brings MainActivity up through StartChainTest. It also grants
 * RECORD_AUDIO and routes bindService for the service to an instance that Robolectric created.
 * Each test calls a bridge method and idles until the consent request is started, then answers it
 * with a Projection binder or a cancel. It then idles on Robolectric's clock to let the service
 * record, fail or capture, and tearDown stops the shared ScreenRecorder, ends the app and stops
 * the server.
 */
package com.raltelin.shahe.mediaprojection.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.os.Looper;

import com.raltelin.shahe.ui.game.MainActivity;
import com.raltelin.shahe.ui.game.StartChainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.time.Duration;

import app.game.dialog.MediaPreviewPop;
import app.recorder.ScreenRecorder;
import app.ui.gamebox.H5View;
import boxserver.BoxServer;

/**
 * Screen recording and screenshots as the left menu asks for them. The test plays the device: the
 * system binds the service, the user consents (a projection token in the result) and the system
 * ends the unbound service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectionTest {
    private BoxServer server;
    private MainActivity activity;
    private ServiceController<MediaProjectionService> service;
    /**
     * An inner JsBridge of the left-menu H5View, so calls reach the app the way the page's own
     * calls do.
     */
    private H5View.JsBridge page;

    @Before
    public void setUp() {
        server = BoxServer.start();
        // The server is started and pointed at before the app starts, so the start chain talks to
        // it.
        server.pointAppHere();
        activity = StartChainTest.start(server, null);
        Application app = activity.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        service = Robolectric.buildService(MediaProjectionService.class).create();
        // The binder comes from the service's own onBind, so the activity binds to the same
        // instance the tests inspect through service.get().
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaProjectionService.class),
                service.get().onBind(null));
        // JsBridge is an inner class, so it is created on the H5View instance with a qualified
        // new.
        page = ((H5View) activity.leftMenuPopup.contentView).new JsBridge();
    }

    @After
    public void tearDown() {
        // The recorder is the app's one singleton: the next test starts without a session.
        ScreenRecorder.Holder.instance.stop();
        StartChainTest.end();
        server.stop();
    }

    private void idle(long millis) {
        // idleFor advances Robolectric's clock, so delayed posts such as the recorder's timed
        // start fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The user consents on the screen-capture page; the result carries the projection token. */
    private void consent(long millis) {
        // The screen-capture request the app started; null would mean the session never asked for
        // consent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        Bundle token = new Bundle();
        // The consent result carries the projection binder under this extra key, which is where
        // MediaProjectionManager reads it.
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtras(token));
        idle(millis);
    }

    @Test
    public void recordingEndsInThePreviewOfTheSavedVideo() {
        // uploadVideo 1 is what lets the preview show the upload button checked at the end.
        page.newRecord("{\"type\":1,\"time\":2,\"uploadVideo\":1}");
        idle(500);
        consent(1000);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(service.get().recordingStarted);
        String path = service.get().outputFile.getAbsolutePath();
        // Idling well past the start lets the recording run out and the session clear.
        idle(3000);
        assertNull(ScreenRecorder.Holder.instance.session);
        // Ends the service as the system would once it is unbound; the preview is checked
        // afterwards.
        service.destroy();
        idle(100);
        // The path is the failure message, so a wrong location or extension is shown.
        assertTrue(path, path.startsWith(MediaProjectionService.recordingDir) && path.endsWith(".mp4"));
        assertEquals(path, ((MediaPreviewPop) activity.activePopup).mediaPath);
        // The page allowed the upload.
        assertEquals(android.view.View.VISIBLE, activity.activePopup.findViewById(com.jy.b_100725_x.R.id.file_upload).getVisibility());
    }

    @Test
    public void aServiceEndedBeforeItsRecorderStartsReleasesTheRecorder() {
        page.record("");
        idle(500);
        consent(700); // the recorder is prepared 200 ms after the consent and starts 800 ms later
        // The recorder is taken before destroy so its state can still be read after the service
        // lets go of it.
        MediaRecorder recorder = service.get().mediaRecorder;
        service.destroy(); // the system ends the service
        idle(1000);
        // Destroy came between prepare and the delayed start, so the start never ran.
        assertFalse(service.get().recordingStarted);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    /** A device whose microphone another app holds: the recorder cannot prepare, nor start unprepared. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            // Throws the way a real MediaRecorder fails when the microphone is taken.
            throw new IllegalStateException("prepare failed");
        }

        @Implementation
        protected void start() {
            // Start fails too, so a path that skips a failed prepare still cannot record.
            throw new IllegalStateException("start called in an invalid state");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aRecorderThatCannotPrepareEndsTheSessionWithNoCountdown() {
        page.record("");
        idle(500);
        // The longer idle covers the failed prepare and any countdown that would have followed it.
        consent(1500);
        assertNull(ScreenRecorder.Holder.instance.session);
        // A null recordPopup means no countdown was shown.
        assertNull(activity.recordPopup);
    }

    @Test
    public void cancelledConsentEndsTheSession() {
        page.record("");
        idle(500);
        assertNotNull(ScreenRecorder.Holder.instance.session);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel with no data, as the system returns when the user declines.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle(500);
        assertNull(ScreenRecorder.Holder.instance.session);
        // No foreground notification means the service never went to the foreground without
        // consent.
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void screenshotMirrorsTheScreenIntoTheImageReader() {
        page.gameShot("");
        idle(500);
        consent(1000);
        // The virtual display draws into the reader's surface, so each frame reaches the
        // ImageReader for the screenshot.
        assertEquals(service.get().imageReader.getSurface(), service.get().virtualDisplay.getSurface());
    }

    /** The system's projection token. */
    public static final class Projection extends IMediaProjection.Stub {
        @Override public void start(IMediaProjectionCallback callback) {}
        @Override public void stop() {}
        /**
         * Audio and video are allowed and secure video is not, which matches what recording with
         * sound needs.
         */
        @Override public boolean canProjectAudio() { return true; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        /**
         * Flags pass through unchanged, so the display is created with the flags the service asked
         * for.
         */
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) {}
        @Override public void unregisterCallback(IMediaProjectionCallback callback) {}
        @Override public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) {}
        @Override public void setTaskId(int taskId) {}
        /**
         * A valid token lets the projection be used for the virtual display.
         */
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) {}
    }
}
