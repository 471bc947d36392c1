package qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;

import com.google.zxing.common.BitMatrix;

import qrutil.QrUtils;

public final class QrGenerateThread extends Thread {
    public final QrCodeRequest task;

    public QrGenerateThread(QrCodeRequest request) {
        super();
        this.task = request;
    }

    @Override
    public final void run() {
        String content = task.content;
        int heightPix = task.size;
        int QR_COLOR = task.foregroundColor;
        int BACKGROUND_COLOR = task.backgroundColor;
        Bitmap logoBitmap = task.logo;

        Bitmap bitmap;
        try {
            // The grid is square, heightPix wide and heightPix high.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, heightPix, heightPix, QrUtils.HINTS);
            int[] pixels = new int[heightPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < heightPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major layout, e.g. with size 100, pixel (x=3, y=2) is index 203.
                        pixels[y * heightPix + x] = QR_COLOR;
                    } else {
                        pixels[y * heightPix + x] = BACKGROUND_COLOR;
                    }
                }
            }
            Bitmap qrBitmap = Bitmap.createBitmap(heightPix, heightPix, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, heightPix, 0, 0, heightPix, heightPix);
            bitmap = QrUtils.addLogo(qrBitmap, logoBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        task.result = bitmap;
        // Message 100 hands the result to the request's handler.
        task.handler.sendEmptyMessage(100);
    }
}
