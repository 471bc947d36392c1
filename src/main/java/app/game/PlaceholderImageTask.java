/*
 * Fills AppHelper.placeholderImage, the shared stream that PayWebViewClient copies for each atlas
 * or image request it replaces. Kind 1 first renders a system icon to PNG bytes as a fallback. It
 * then copies the "pic" asset into the data folder and reads that file fully into memory. The
 * file's bytes are used when present and non-empty.
 */
package app.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.game2.AppHelper;
import app.telemetry.FileConfig;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.raltelin.shahe.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Kind 0 shows a download-failed toast. Kind 1 loads the cached picture into AppHelper.placeholderImage.
 * Other kinds do nothing.
 */
public final class PlaceholderImageTask implements Runnable {
   public final int kind;

   public PlaceholderImageTask(int kind) {
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         ToastUtil.showLong("下载失败");
         return;
      case 1:
         Context context = Utils.getApp();
         // getDrawable may return null, and then no fallback bytes are made.
         Drawable drawable = context.getDrawable(android.R.drawable.ic_menu_report_image);
         ByteArrayInputStream fallbackStream = null;
         byte[] drawableBytes;
         if(drawable != null) {
            Bitmap bitmap;
            // A BitmapDrawable that already has a bitmap is used directly; any other drawable is
            // drawn onto a new bitmap.
            if(drawable instanceof BitmapDrawable && ((BitmapDrawable)drawable).getBitmap() != null) {
               bitmap = ((BitmapDrawable)drawable).getBitmap();
            } else {
               if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                  // An opaque drawable gets RGB_565, which has no alpha channel. A translucent one
                  // keeps alpha with ARGB_8888.
                  bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
               } else {
                  // A drawable with no intrinsic size, which reports -1, is drawn into a 1x1
                  // bitmap.
                  bitmap = Bitmap.createBitmap(1, 1, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
               }

               Canvas canvas = new Canvas(bitmap);
               // The bounds match the canvas so the drawable fills the whole bitmap.
               drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
               drawable.draw(canvas);
            }

            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            if(bitmap != null) {
               ByteArrayOutputStream bitmapOutput = new ByteArrayOutputStream();
               // PNG is lossless, so the quality value of 100 has no effect.
               bitmap.compress(format, 100, bitmapOutput);
               drawableBytes = bitmapOutput.toByteArray();
            } else {
               drawableBytes = null;
            }
         } else {
            drawableBytes = null;
         }

         // An empty PNG array counts as no fallback.
         if(drawableBytes != null && drawableBytes.length > 0) {
            fallbackStream = new ByteArrayInputStream(drawableBytes);
         }

         ResourceUtils.copyFileFromAssets("pic", FileConfig.getDataDir() + "pic");
         File file = FileUtils.getFileByPath(FileConfig.getDataDir() + "pic");
         byte[] fileBytes = null;
         // read the cached picture fully into memory
         if(FileUtils.isFileExists(file)) {
            try {
               // The file is read in 512 KiB chunks through a buffer of the same size.
               InputStream input = new BufferedInputStream(new FileInputStream(file), 524288);
               ByteArrayOutputStream output = null;
               try {
                  output = new ByteArrayOutputStream();
                  byte[] buffer = new byte[524288];
                  while(true) {
                     int read = input.read(buffer, 0, 524288);
                     // A read of -1 means end of file; any partial chunk before it is already
                     // written.
                     if(read == -1) {
                        break;
                     }

                     output.write(buffer, 0, read);
                  }

                  fileBytes = output.toByteArray();
               } catch (IOException e) {
                  e.printStackTrace();
               } finally {
                  try {
                     input.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }

                  if(output != null) {
                     try {
                        output.close();
                     } catch (IOException e) {
                        e.printStackTrace();
                     }
                  }
               }
            } catch (FileNotFoundException e) {
               e.printStackTrace();
            }
         }

         // A missing, empty or unreadable file leaves placeholderImage as the system drawable's bytes.
         AppHelper.placeholderImage = fileBytes != null && fileBytes.length > 0 ? new ByteArrayInputStream(fileBytes) : fallbackStream;
         return;
      default:
      }
   }
}
