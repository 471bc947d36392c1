package com.raltelin.shahe.mediaprojection.service;

import java.io.File;

import app.recorder.ScreenRecorder;
import kotlinx.coroutines.scheduling.ProjectionResultCallback;

/**
 * Completion hook for a recording. onRecordingSaved() reports the saved file. onFail() runs when
 * nothing was recorded and does nothing.
 */
public final class RecordingCallback extends ProjectionResultCallback {
    public RecordingCallback() {
        super(2);
    }

    @Override
    public void onFail() {
    }

    @Override
    public void onRecordingSaved(File file) {
        MediaProjectionService.SaveListener listener = MediaProjectionService.saveListener;
        if (listener != null) {
            listener.onSaved(file.getAbsolutePath());
        }
        // The controls are dismissed even when no listener is set.
        ScreenRecorder.Holder.instance.stop();
    }
}
