/*
 * Holds the input and output of one QR code job and hands the finished bitmap back through a
 * message handler. The constructor fixes the content, size, colors and callback and creates a
 * ResultHandler. QrGenerateThread reads these fields, stores its bitmap in result and messages the
 * handler, whose handleMessage saves the image to the device gallery and then clears the request's
 * references.
 */
package qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import app.game.dialog.PermissionResultHandler;

import app.game.PayCallback;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.raltelin.shahe.util.ToastUtil;

public final class QrCodeRequest {

    public final String content;
    public final int size;
    public final int foregroundColor;
    public final int backgroundColor;
    public Bitmap logo;
    public QrResultCallback callback;
    public ResultHandler handler;
    public Bitmap result;

    public QrCodeRequest(String text, PayCallback payCallback) {
        content = text;
        size = 100;
        foregroundColor = 100;
        backgroundColor = Color.WHITE;
        logo = null;
        callback = payCallback;
        // Handler's no-argument constructor binds this handler to the Looper of the thread that
        // builds the request, so that thread needs a Looper and handleMessage runs on it.
        handler = new ResultHandler(this);
    }

    public static final class ResultHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the request reachable; if the
         * request has been collected, the message is ignored.
         */
        public final WeakReference<QrCodeRequest> owner;

        public ResultHandler(QrCodeRequest request) {
            owner = new WeakReference<>(request);
        }

        @Override
        public final void handleMessage(Message msg) {
            QrCodeRequest request = owner.get();
            if (request != null) {
                if (request.callback != null) {
                    Bitmap bitmap = request.result;
                    // Save the generated code to the gallery.
                    Context context = ((PermissionResultHandler) ((PayCallback) request.callback).owner).bridge.dialog.getContext();
                    Date date = new Date();
                    String title = "/myScreen_" + new SimpleDateFormat("yyyyMMddhhmmss").format(date);
                    // insertImage returns null when nothing was saved (no bitmap, or a failed insert).
                    if (MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, "") != null) {
                        ToastUtil.show("\u4fdd\u5b58\u6210\u529f");
                    }
                }
                // Runs whether or not a callback was set, so a request handles a single result;
                // sending again through request.handler would fail once it is null.
                request.callback = null;
                request.handler = null;
                request.result = null;
                request.logo = null;
            }

        }
    }
}
