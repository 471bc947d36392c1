/*
 * Bound service that turns a user-granted screen-capture result into either one screenshot or a
 * timed MP4 recording. A caller binds, reaches the service through LocalBinder and calls
 * startProjection with the consent result. The service goes foreground and obtains the
 * MediaProjection, then either calls startRecording or mirrors the screen into an ImageReader
 * whose first frame goes to ScreenshotTask. Static fields hold the watermark settings, the save
 * listener and the output directories, which ScreenshotTask and RecordingCallback also read.
 * onDestroy releases every resource and finishes a running recording, reporting it through
 * pendingCallback.
 */
package com.raltelin.shahe.mediaprojection.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.jy.b_100725_x.R;

import java.io.File;

import app.projection.ProjectionHelper;
import app.telemetry.FileConfig;
import kotlinx.coroutines.scheduling.ProjectionResultCallback;
import recorder.RecorderErrorListener;
import recorder.VirtualDisplayTask;

public class MediaProjectionService extends Service {
    /**
     * Text that ScreenshotTask draws on each screenshot; it is read at capture time, so a change
     * applies to the next shot.
     */
    public static String watermarkText = "";
    /**
     * Placement code read by ScreenshotTask: 1 centre, 2 top-left, 3 bottom-left (the default), 4
     * top-right, 5 bottom-right, any other value the top edge at the left.
     */
    public static int watermarkPosition = 3;
    public static int lastWidth = 0;
    public static int lastHeight = 0;
    /**
     * Receives the absolute path of each saved screenshot or recording; while null, saves are not
     * reported.
     */
    public static SaveListener saveListener;
    public static final String screenshotDir;
    public static final String recordingDir;
    /**
     * Main-looper handler that runs the image-available callback, ScreenshotTask and both delayed
     * recording steps; onDestroy empties its queue.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public MediaProjection mediaProjection;
    public MediaProjectionManager projectionManager;
    public DisplayMetrics displayMetrics;
    public ImageReader imageReader;
    public VirtualDisplay virtualDisplay;
    /**
     * Set when the first frame arrives; ScreenshotTask reads an image only while it is true and
     * clears it afterwards.
     */
    public boolean capturing;
    public MediaRecorder mediaRecorder;
    public VirtualDisplay recordingDisplay;
    /**
     * Makes mediaRecorder.start() run at most once; onDestroy uses it to choose between
     * stop-and-save and a plain release.
     */
    public boolean recordingStarted;
    public File outputFile;
    /**
     * Set by the delayed start step; onDestroy reports success or failure through it.
     */
    public ProjectionResultCallback pendingCallback;

    static {
        // Both paths are fixed when the class loads, so a later change to FileConfig.rootDir is not
        // picked up.
        String rootDir = FileConfig.rootDir;
        String separator = File.separator;
        screenshotDir = rootDir + "screenShot" + separator;
        recordingDir = FileConfig.rootDir + "screenRecording" + separator;
    }

    @Override
    public final IBinder onBind(Intent intent) {

        return new LocalBinder();
    }

    /**
     * Runs the projection the user consented to: records for the given seconds, or with 0 takes
     * one screenshot. The service is in the foreground before it takes the projection.
     */
    public final void startProjection(int resultCode, Intent data, int seconds) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a notification needs a channel; creating the same "projection" id
            // again on later calls does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel("projection", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId("projection");
        }
        Notification notification = builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name)).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q the foreground service declares the media-projection type, matching the
            // capture started below.
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1, notification);
        }
        displayMetrics = new DisplayMetrics();
        ((DisplayManager) getSystemService(DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(displayMetrics);
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            // A null projection means the consent result was unusable; the service then stays in
            // the foreground with nothing captured.
            return;
        }
        // An empty callback is registered before any virtual display is created, which newer
        // platform versions require.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
        }, mainHandler);
        if (seconds > 0) {
            startRecording();
            // The countdown shows only for a recorder that was prepared.
            if (mediaRecorder != null) {
                ProjectionHelper.viewModel.timeLeft.postValue(seconds);
            }
            return;
        }
        // Full-screen RGBA reader that holds at most two frames.
        imageReader = ImageReader.newInstance(displayMetrics.widthPixels, displayMetrics.heightPixels,
                PixelFormat.RGBA_8888, 2);
        // The first frame is the screenshot.
        imageReader.setOnImageAvailableListener(reader -> {
            // Removing the listener first stops later frames from queuing more ScreenshotTasks.
            reader.setOnImageAvailableListener(null, null);
            capturing = true;
            mainHandler.post(new ScreenshotTask(this));
        }, mainHandler);
        // AUTO_MIRROR copies the default display's contents onto the reader's surface.
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture", displayMetrics.widthPixels,
                displayMetrics.heightPixels, displayMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
    }

    /**
     * Prepares a recorder that writes to recordingDir/<millis>.mp4, then schedules
     * VirtualDisplayTask at 300 ms and the recorder start at 800 ms on mainHandler.
     */
    public final void startRecording() {
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int dpi = displayMetrics.densityDpi;
        // Odd sizes are rounded down to even numbers for the H.264 encoder, e.g. 1081x2341 becomes
        // 1080x2340.
        if ((width & 1) != 0) width--;
        if ((height & 1) != 0) height--;
        LogUtils.d("width:" + width);

        FileUtils.createOrExistsDir(FileUtils.getFileByPath(recordingDir));

        String fullPath = recordingDir + System.currentTimeMillis() + ".mp4";

        outputFile = new File(fullPath);
        mediaRecorder = new MediaRecorder();
        // Sources come before the output format, and the encoders, size and file come after it, as
        // the MediaRecorder state machine requires.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoFrameRate(24);
        mediaRecorder.setOutputFile(fullPath);
        // Five bits per pixel: 1080x2340 gives 5 * 2,527,200 = 12,636,000 bits per second.
        mediaRecorder.setVideoEncodingBitRate(5 * width * height);
        mediaRecorder.setOnErrorListener(new RecorderErrorListener(this));
        // A failing prepare() is printed, and the recorder is released and the recording ended as
        // on a recorder error, so the delayed steps below are not scheduled.
        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            new RecorderErrorListener(this).onError(mediaRecorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
            return;
        }

        // Both delayed steps are dropped when onDestroy clears the handler before they run.
        mainHandler.postDelayed(new VirtualDisplayTask(MediaProjectionService.this, width, height, dpi),
                300);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecordingCallback callback = new RecordingCallback();
                // The callback is installed only when this step runs, so a service destroyed
                // earlier has no callback to report to.
                pendingCallback = callback;
                if (!recordingStarted) {
                    mediaRecorder.start();
                    recordingStarted = true;
                }
            }
        }, 800);
    }

    @Override
    public final void onDestroy() {
        capturing = false;
        // The recording's delayed steps (display task, start) do not run after destruction.
        mainHandler.removeCallbacksAndMessages(null);

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        // With no recorder, or a recorder not yet started, onFail() is called; a recorder not yet
        // started is released. A started recording is stopped and released, its file is handed to
        // onRecordingSaved(), and all recording state is cleared.
        if (mediaRecorder == null) {
            if (pendingCallback != null) {
                pendingCallback.onFail();
            }
        } else if (recordingStarted) {
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if (pendingCallback != null) {
                pendingCallback.onRecordingSaved(outputFile);
            }
            outputFile = null;
            recordingStarted = false;
            pendingCallback = null;
        } else {
            mediaRecorder.release();
            mediaRecorder = null;
            if (pendingCallback != null) {
                pendingCallback.onFail();
            }
        }

        if (recordingDisplay != null) {
            recordingDisplay.release();
            recordingDisplay = null;
        }

        // The projection is stopped after both virtual displays are released.
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }

        if (projectionManager != null) {
            projectionManager = null;
        }

        // Removes the notification as the service ends.
        stopForeground(true);
        super.onDestroy();
    }

    public interface SaveListener {
        /**
         * Called on the main thread by both ScreenshotTask and onDestroy.
         */
        void onSaved(String filePath);
    }

    /**
     * Every onBind call returns a new instance.
     */
    public final class LocalBinder extends Binder {

        /**
         * Gives a bound client the running service so it can call startProjection directly.
         */
        public MediaProjectionService getService() {
            return MediaProjectionService.this;
        }
    }
}
