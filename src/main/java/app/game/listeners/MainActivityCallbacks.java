/*
 * Routes several callback interfaces of the main screen to one object that holds the MainActivity.
 * An RxJava Consumer reports a failed creation, and an RxJava Function turns a Game into a local
 * icon path. A popup cancel re-sends the agreement request, keyboard height changes go to the
 * shared model, and the float ball toggles the drawer. The Rx interfaces are raw, so accept and
 * apply cast their argument and throw ClassCastException on any other type.
 */
package app.game.listeners;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.net.HttpClientHolder;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;
import com.raltelin.shahe.ui.game.MainActivity;
import com.raltelin.shahe.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.tasks.FloatClickListener;
import com.blankj.utilcode.util.KeyboardUtils;
import com.lxj.xpopup.interfaces.OnCancelListener;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class MainActivityCallbacks implements KeyboardUtils.OnSoftInputChangedListener, Function, Consumer, FloatClickListener.Callback, OnCancelListener {
   public final MainActivity activity;

   public MainActivityCallbacks(MainActivity activity) {
      this.activity = activity;
   }

   private void onCreateFailed(Throwable error) {
      ToastUtil.showError("创建失败");
      // A failed creation shows an error and hides the menu's loading view again (its default).
      this.activity.getComModel().menuLoadingVisibility.setValue(View.GONE);
   }

   // Downloads the game icon once into filesDir/icon and returns its local path, or "" on failure.
   private String downloadGameIcon(Game game) {
      Intrinsics.checkNotNullParameter(game, "game1");
      Context context = this.activity;
      String gameIcon = game.getGameIcon();
      String separator = File.separator;
      // Example: with files dir /data/files and game id 7, the icon file is /data/files/icon/7.
      String iconDir = context.getFilesDir().toString() + separator + "icon";
      String gameId = game.getGameId();
      OkHttpClient client = HttpClientHolder.client;
      File file = new File(iconDir + separator + gameId);
      // A game id that climbs out of the icon folder, such as "../x", resolves outside it and
      // yields "" without any request.
      if (!isInsideDirectory(new File(iconDir), file)) {
         return "";
      }
      // An existing file is reused as is, so a changed icon URL is not fetched again for the same
      // game id.
      if (file.exists()) {
         return file.getAbsolutePath();
      }
      if (!file.getParentFile().exists()) {
         file.getParentFile().mkdirs();
      }
      Request.Builder requestBuilder = new Request.Builder();
      requestBuilder.url(gameIcon);
      Request request = requestBuilder.build();
      FileOutputStream output = null;
      InputStream input = null;
      try {
         // execute() blocks until the response arrives, so this must run off the main thread,
         // where Android rejects network calls.
         Response response = client.newCall(request).execute();
         // Only status 200 is saved; any other code closes the response and returns "" with no
         // file written.
         if (response.code() != 200) {
            response.close();
            return "";
         }
         // Copies the body in 1 KB chunks until read returns -1 at end of stream.
         byte[] buffer = new byte[1024];
         input = response.body().byteStream();
         output = new FileOutputStream(file);
         int read;
         while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
         }
         return file.getAbsolutePath();
      } catch (IOException e) {
         // A partial icon would be returned by every later call, so it is not kept.
         file.delete();
         return "";
      } finally {
         // Both streams are closed whatever the outcome, and close errors are ignored so they
         // cannot replace the returned value.
         if (input != null) {
            try {
               input.close();
            } catch (Exception e) {
            }
         }
         if (output != null) {
            try {
               output.close();
            } catch (Exception e) {
            }
         }
      }
   }

   private static boolean isInsideDirectory(File dir, File file) {
      try {
         // Canonical paths resolve ".." and links before comparing. The trailing separator stops a
         // sibling such as icon2 from passing as inside icon.
         String base = dir.getCanonicalPath() + File.separator;
         return file.getCanonicalPath().startsWith(base);
      } catch (IOException e) {
         // A path that cannot be resolved counts as outside.
         return false;
      }
   }

   private void onAgreementCancelled() {
      MainActivity mainActivity = this.activity;
      // Both corner popups are closed before the agreement request goes out again, with
      // AgreementListener handling its reply.
      mainActivity.toggleBottomRightPopup(false);
      mainActivity.toggleTopRightPopup(false);
      HttpRequest.POST(mainActivity, BoxParameter.POST_TYPE.BOX_AGREEMENT, BoxParameter.agreement(), new AgreementListener(mainActivity));
   }

   @Override
   public void accept(Object o) {
      this.onCreateFailed((Throwable)o);
   }

   @Override
   public Object apply(Object o) {
      return this.downloadGameIcon((Game)o);
   }

   @Override
   public void onCancel() {
      this.onAgreementCancelled();
   }

   // The keyboard height goes to the left menu page (H5 keyboard(h)).
   @Override
   public void onSoftInputChanged(int height) {
      // postValue lets this run from any thread; the value reaches observers on the main thread.
      this.activity.getComModel().keyboardHeight.postValue(height);
   }

   // Toggles the drawer state; an unset state becomes open.
   @Override
   public void onFloatBallClick() {
      MainActivity mainActivity = this.activity;
      MutableLiveData<Boolean> drawerOpen = mainActivity.getComModel().drawerOpen;
      Boolean current = mainActivity.getComModel().drawerOpen.getValue();
      Boolean toggled;
      if (current != null) {
         toggled = !current.booleanValue();
      } else {
         toggled = Boolean.TRUE;
      }

      drawerOpen.setValue(toggled);
   }
}
