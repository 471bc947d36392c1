package kotlinx.coroutines.scheduling;

import android.graphics.Bitmap;

import java.io.File;

import installsdk.model.InstallData;

/**
 * The R8-merged base of the app's result callbacks; kind tells them apart and each subclass
 * overrides its own results.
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

    /** Install parameters arrived. */
    public void f(InstallData data) {
    }

    /** A recording was saved to file. */
    public void g(File file) {
    }

    /** A screenshot was taken. */
    public void h(Bitmap bitmap) {
    }
}
