package qrutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code helpers: the encoding hints, and a logo drawn in the middle of a code.
 */
public final class QrUtils {
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<>(EncodeHintType.class);

    static {
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // H (30 %) keeps the code readable under a logo.
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 1);
    }

    private QrUtils() {
    }

    /** Returns the code with the logo scaled to a fifth of its width in the centre; no logo, the code. */
    public static Bitmap addLogo(Bitmap code, Bitmap logo) {
        if (code == null || logo == null) {
            return code;
        }
        int size = code.getWidth() / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
        Bitmap result = code.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(scaled, (code.getWidth() - size) / 2f, (code.getHeight() - size) / 2f, null);
        return result;
    }
}
