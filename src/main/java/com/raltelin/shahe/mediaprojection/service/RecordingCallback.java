package com.raltelin.shahe.mediaprojection.service;

import java.io.File;

import app.recorder.ScreenRecorder;
import kotlinx.coroutines.scheduling.g_2;

/**
 * Completion hook for a recording. g() reports the saved file. c() runs when nothing was recorded
 * and does nothing.
 */
public final class RecordingCallback extends g_2 {
    public RecordingCallback() {
        super(2);
    }

    @Override
    public void c() {
    }

    @Override
    public void g(File file) {
        MediaProjectionService.SaveListener listener = MediaProjectionService.saveListener;
        if (listener != null) {
            listener.onSaved(file.getAbsolutePath());
        }
        // The controls are dismissed even when no listener is set.
        ScreenRecorder.Holder.instance.stop();
    }
}
