package app.game;

import app.game.dialog.PayWebDialog;
import app.game.listeners.GameViewModel;
import app.ui.gamebox.H5View;
import com.raltelin.shahe.mediaprojection.service.MediaProjectionService;
import observer.CancelObserver;
import popup.CancelCallback;
import popup.CancelListener;
import projection.ProjectionHelper;
import qrcode.ItemFilter;

/**
 * Each interface method casts owner to the type its own caller supplies, so owner must match the
 * interface in use; type is read only by onCancel.
 */
public final class PayCallback implements CancelCallback, MediaProjectionService.ProjectionCallback, CancelListener, ItemFilter, CancelObserver {
   public final int type;
   public final java.lang.Object owner;

   public PayCallback(int type, java.lang.Object owner) {
      this.type = type;
      this.owner = owner;
   }

   @Override
   public final void onConfirm() {
      GameWebFragment fragment = (GameWebFragment)this.owner;
      g7.g_2.f("this$0", fragment);
      int mode = GameWebFragment.DEFAULT_MODE;
      fragment.showLoading("正在请求支付");
      // The retry request is posted to the fragment's handler, so it runs after this callback
      // returns.
      fragment.getHandler().post(new PageActionTask(fragment, 1));
   }

   @Override
   public final void onResult(java.lang.String result) {
      f7.l_2 callBack = (f7.l_2)this.owner;
      GameViewModel viewModel = ProjectionHelper.viewModel;
      g7.g_2.f("$callBack", callBack);
      g7.g_2.e("it", result);
      callBack.invoke(result);
   }

   @Override
   public final void onCancel() {
      int type = this.type;
      java.lang.Object owner = this.owner;
      switch(type) {
      case 2:
         ((PayWebDialog)owner).dismiss();
         return;
      default:
         H5View h5View = (H5View)owner;
         g7.g_2.f("this$0", h5View);
         // postValue delivers true to observers later on the main thread.
         h5View.getComModel().cancelEvent.postValue(true);
      }
   }

   @Override
   public final boolean test(java.lang.Object item) {
      // Matches by equals against owner; item must not be null.
      return item.equals(this.owner);
   }
}
