package kotlinx.coroutines.scheduling;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The base of the projection's result callbacks (recording saved, screenshot taken); each
 * subclass overrides its own results.
 */
public abstract class ProjectionResultCallback {
    public final int kind;

    public ProjectionResultCallback() {
        this(0);
    }

    public ProjectionResultCallback(int kind) {
        this.kind = kind;
    }

    /** Nothing was recorded or captured. */
    public void onFail() {
    }

    /** A recording was saved to file. */
    public void onRecordingSaved(File file) {
    }

    /** A screenshot was taken. */
    public void onScreenshotTaken(Bitmap bitmap) {
    }
}
