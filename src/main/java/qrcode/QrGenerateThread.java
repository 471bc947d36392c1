/*
 * Renders a request's content as a square QR bitmap on its own thread with ZXing. Each module is
 * colored with the request's foreground or background color, and the bitmap goes through
 * QrUtils.addLogo. The result is stored in request.result, and request.handler is messaged so its
 * thread can pick it up.
 */
package qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;

import com.google.zxing.common.BitMatrix;

import qrutil.QrUtils;

public final class QrGenerateThread extends Thread {
    public final QrCodeRequest request;

    public QrGenerateThread(QrCodeRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        String content = request.content;
        int size = request.size;
        int foregroundColor = request.foregroundColor;
        int backgroundColor = request.backgroundColor;
        Bitmap logoBitmap = request.logo;

        Bitmap bitmap;
        try {
            // The grid is square, size wide and size high.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, QrUtils.HINTS);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are row-major: with size 100, module x 3, y 2 lands at index
                        // 2*100+3 = 203.
                        pixels[y * size + x] = foregroundColor;
                    } else {
                        pixels[y * size + x] = backgroundColor;
                    }
                }
            }
            Bitmap qrBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            bitmap = QrUtils.addLogo(qrBitmap, logoBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while encoding or drawing leaves result null, and the message below is
            // still sent.
            bitmap = null;
        }
        request.result = bitmap;
        // Needs request.handler to be non-null, so this must run before the handler has handled a
        // message and cleared the request.
        request.handler.sendEmptyMessage(100);
    }
}
