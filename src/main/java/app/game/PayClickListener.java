/*
 * Handles one kind of click per instance, and kind decides both what target is and what the click
 * does. Kind 0 stops a GameView's payment-result polling and tells the user nothing was found.
 * Kind 1 closes a GameSetDialog and fires its callback. Kind 2 asks the user before leaving a
 * PayWebDialog. Any other kind finishes a GameOldWebView.
 */
package app.game;

import android.view.KeyEvent;

import app.game.dialog.GameSetDialog;
import app.game.dialog.MessageDialog;
import app.game.dialog.PayWebDialog;
import com.nqr.common.tool.ui.GameOldWebView;

import java.util.concurrent.ExecutorService;

import base.BaseDialog;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.raltelin.shahe.util.ToastUtil;

public final class PayClickListener implements android.view.View.OnClickListener {
   public final int kind;
   public final KeyEvent.Callback target;

   public PayClickListener(KeyEvent.Callback target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(android.view.View view) {
      switch(this.kind) {
      case 0:
         GameView gameView = (GameView)this.target;
         // The retry count is reset so that the next polling run starts from zero.
         gameView.queryRetries = 0;
         BaseDialog queryDialog = gameView.queryDialog;
         if(queryDialog != null) {
            queryDialog.dismiss();
         }

         gameView.queryDialog = null;
         ExecutorService pollExecutor = gameView.pollExecutor;
         if(pollExecutor != null) {
            // shutdown stops new poll tasks from being accepted, but a task already running is
            // allowed to finish.
            pollExecutor.shutdown();
         }

         // The field is cleared so that a later payment can create a fresh executor.
         gameView.pollExecutor = null;
         ToastUtil.show("未查询到支付结果");
         return;
      case 1:
         GameSetDialog setDialog = (GameSetDialog)this.target;
         // The dismiss happens after 100 ms, while the callback below runs at once, so the
         // callback fires before the dialog is gone.
         setDialog.delayDismiss(100L);
         OnConfirmListener dismissCallback = setDialog.dismissCallback;
         if(dismissCallback != null) {
            dismissCallback.onConfirm();
         }

         return;
      case 2:
         PayWebDialog payDialog = (PayWebDialog)this.target;
         com.lxj.xpopup.core.PopupInfo popupInfo = new com.lxj.xpopup.core.PopupInfo();
         popupInfo.hasShadowBg = Boolean.valueOf(false);
         // The wait button's listener is SystemCallback(3). The exit button's listener is
         // PayCallback type 2, whose onCancel dismisses this pay dialog.
         com.lxj.xpopup.core.BasePopupView popup = new MessageDialog(payDialog.getContext(), "提示！", "如已支付，查询到支付结果以后将自动跳转！\n支付暂未完成，是否退出等待？", "等待", "退出", new SystemCallback(3), new PayCallback(2, payDialog));
         popup.popupInfo = popupInfo;
         popup.show();
         return;
      default:
         GameOldWebView webView = (GameOldWebView)this.target;
         webView.finish();
      }
   }
}
