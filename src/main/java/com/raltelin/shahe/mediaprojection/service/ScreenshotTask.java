/*
 * Turns the latest frame of the service's ImageReader into a watermarked bitmap and saves it as a
 * JPEG. It runs on the service's main handler and proceeds only while the reader exists, capturing
 * is set and an image is available. It widens the bitmap to match padded rows, draws the static
 * watermark text at the spot picked by watermarkPosition and crops back to the frame size. It then
 * clears capturing and passes the result to an inline callback that writes the file and notifies
 * saveListener.
 */
package com.raltelin.shahe.mediaprojection.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.Image;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.jy.b_100725_x.R;

import java.nio.ByteBuffer;

import app.recorder.ScreenRecorder;
import kotlinx.coroutines.scheduling.ProjectionResultCallback;

public final class ScreenshotTask implements Runnable {
    public final MediaProjectionService service;

    public ScreenshotTask(MediaProjectionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        int width;
        int height;
        // The file name is screenshotDir + app name + millis + ".jpg"; only a successful save
        // notifies the listener and stops the ScreenRecorder holder instance.
        ProjectionResultCallback callback = new ProjectionResultCallback(3) {
            @Override
            public void onFail() {
            }

            public void onScreenshotTaken(Bitmap bitmap) {
                String screenshotDir = MediaProjectionService.screenshotDir;
                FileUtils.createOrExistsDir(FileUtils.getFileByPath(screenshotDir));
                String appName = service.getString(R.string.app_name);
                String fullPath = screenshotDir + appName + System.currentTimeMillis() + ".jpg";
                if (ImageUtils.save(bitmap, FileUtils.getFileByPath(fullPath),
                        Bitmap.CompressFormat.JPEG)) {
                    MediaProjectionService.SaveListener listener = MediaProjectionService.saveListener;
                    if (listener != null) {
                        listener.onSaved(fullPath);
                    }
                    ScreenRecorder.Holder.instance.stop();
                }
            }
        };
        // Any failed check returns without saving or changing state.
        if (this.service.imageReader != null) {
            if (service.capturing) {
                Image image = service.imageReader.acquireLatestImage();
                if (image != null) {
                    width = image.getWidth();
                    height = image.getHeight();
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    // Rows can be padded: width 1080, pixelStride 4 and rowStride 4352 give 32
                    // padding bytes, so the bitmap is 1080 + 8 = 1088 pixels wide and matches the
                    // buffer layout.
                    int rowPadding = planes[0].getRowStride() - pixelStride * width;

                    Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height,
                            Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);

                    String text = MediaProjectionService.watermarkText;
                    int position = MediaProjectionService.watermarkPosition;
                    // config paint

                    int watermarkMargin = 10;
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // An alpha of 0x80 makes the watermark about half transparent.
                    paint.setColor(0x80F0F8FF);
                    int fontSize = 100;
                    paint.setTextSize(fontSize);
                    Rect textRect = new Rect();
                    // The measured width places the text for the centred and right-hand positions.
                    paint.getTextBounds(text, 0, text.length(), textRect);
                    // get position of text's top left corner

                    float x;
                    float y;
                    // x and y are the top-left of the text box. For case 3 on a 2340-pixel-high
                    // bitmap, y = 2340 - 100 - 10 = 2230.
                    switch (position) {
                        case 1: {
                            x = (bitmap.getWidth() - textRect.width()) / 2;
                            y = (bitmap.getHeight() - fontSize - watermarkMargin) / 2;
                            break;
                        }
                        case 2: {
                            x = watermarkMargin;
                            y = watermarkMargin;
                            break;
                        }
                        case 3: {
                            x = watermarkMargin;
                            y = bitmap.getHeight() - fontSize - watermarkMargin;
                            break;
                        }
                        case 4: {
                            x = bitmap.getWidth() - textRect.width() - watermarkMargin;
                            y = 0;
                            break;
                        }
                        case 5: {
                            x = bitmap.getWidth() - textRect.width() - watermarkMargin;
                            y = bitmap.getHeight() - fontSize - watermarkMargin;
                            break;
                        }
                        default: {
                            x = watermarkMargin;
                            y = 0;
                            break;
                        }
                    }
                    Bitmap waterMarkedBitmap = null;
                    if (bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                        // The watermark goes onto a mutable copy, leaving the padded bitmap
                        // unchanged.
                        Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        Canvas canvas = new Canvas(mutableBitmap);
                        drawPaint.setColor(0x80F0F8FF);
                        drawPaint.setTextSize(fontSize);
                        Rect drawnTextRect = new Rect();
                        drawPaint.getTextBounds(text, 0, text.length(), drawnTextRect);
                        // drawText takes the baseline, so fontSize is added to the top computed
                        // above; in the case 3 example the baseline is 2330.
                        canvas.drawText(text, x, y + fontSize, drawPaint);
                        waterMarkedBitmap = mutableBitmap;
                    }

                    // Closing the image returns its buffer to the reader.
                    image.close();
                    // Crops back to the real frame width, dropping the padding columns on the
                    // right.
                    bitmap = Bitmap.createBitmap(waterMarkedBitmap, 0, 0, width, height);
                    waterMarkedBitmap.recycle();
                    // Cleared before saving, so later runs do nothing until a new first frame sets
                    // it again.
                    service.capturing = false;
                    callback.onScreenshotTaken(bitmap);
                }
            }
        }
    }
}
