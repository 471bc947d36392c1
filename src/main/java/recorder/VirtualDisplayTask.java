/*
 * Creates a virtual display that mirrors the screen onto the recorder's input surface and keeps it
 * in service.recordingDisplay. The fields are read only when run executes, so
 * service.mediaProjection and a prepared service.mediaRecorder must both be set by then.
 */
package recorder;

import android.hardware.display.DisplayManager;

import com.raltelin.shahe.mediaprojection.service.MediaProjectionService;

/**
 * Mirrors the screen into the service's MediaRecorder surface, once the recorder is prepared.
 */
public final class VirtualDisplayTask implements Runnable {
    public final MediaProjectionService service;
    public final int width;
    public final int height;
    public final int dpi;

    public VirtualDisplayTask(MediaProjectionService service, int width, int height, int dpi) {
        this.service = service;
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    @Override
    public void run() {
        service.recordingDisplay = service.mediaProjection.createVirtualDisplay("MediaRecorder", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, service.mediaRecorder.getSurface(), null, null);
    }
}
