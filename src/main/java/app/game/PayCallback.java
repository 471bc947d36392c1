/*
 * Serves as several callback types at once, and owner must match the one in use. onConfirm needs a
 * GameView, onSaved a Function1, onCancel a PayWebDialog for type 2 and an H5View otherwise, and
 * test compares items against owner. Any other owner type makes the cast throw ClassCastException.
 */
package app.game;

import kotlin.jvm.internal.Intrinsics;

import app.game.dialog.PayWebDialog;
import app.ui.gamebox.H5View;
import com.raltelin.shahe.mediaprojection.service.MediaProjectionService;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import io.reactivex.functions.Predicate;
import kotlin.jvm.functions.Function1;
import qrcode.QrResultCallback;

public final class PayCallback implements OnConfirmListener, MediaProjectionService.SaveListener, OnCancelListener, Predicate, QrResultCallback {
   public final int type;
   public final java.lang.Object owner;

   public PayCallback(int type, java.lang.Object owner) {
      this.type = type;
      this.owner = owner;
   }

   @Override
   public final void onConfirm() {
      GameView view = (GameView)this.owner;
      view.showLoading("正在请求支付");
      // The retry request is posted to the view's handler, so it runs after this callback
      // returns.
      view.getHandler().post(new PageActionTask(view, 1));
   }

   @Override
   public final void onSaved(java.lang.String result) {
      // Passes the saved result string on to the owner's function.
      Function1 callBack = (Function1)this.owner;
      Intrinsics.checkNotNullExpressionValue(result, "it");
      callBack.invoke(result);
   }

   @Override
   public final void onCancel() {
      // Type 2 closes the pay dialog. Every other type, including 0, asks the H5View's model to
      // reopen its drawer.
      switch(this.type) {
      case 2:
         ((PayWebDialog)owner).dismiss();
         return;
      default:
         H5View h5View = (H5View)owner;
         h5View.getComModel().reopenDrawerEvent.postValue(true);
      }
   }

   @Override
   public final boolean test(java.lang.Object item) {
      // The comparison calls equals on the item, so a null item throws NullPointerException.
      return item.equals(this.owner);
   }
}
