package kotlinx.coroutines.scheduling;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The R8-merged base of the projection's result callbacks (recording saved, screenshot taken);
 * each subclass overrides its own results.
 */
public abstract class g_2 {
    public final int kind;

    public g_2() {
        this(0);
    }

    public g_2(int kind) {
        this.kind = kind;
    }

    /** Nothing was recorded or captured. */
    public void c() {
    }

    /** A recording was saved to file. */
    public void g(File file) {
    }

    /** A screenshot was taken. */
    public void h(Bitmap bitmap) {
    }
}
