/*
 * Center popup base that can show a wait dialog on top of itself after a short delay. showWait
 * schedules a ShowWaitTask on the popup's handler, and the task calls back through runShowWait
 * into showWaitDialog, which builds the dialog once and shows it. hideWait cancels any pending
 * task, then dismisses and forgets a visible dialog. onDismiss calls hideWait so the wait dialog
 * closes together with the popup.
 */
package com.raltelin.shahe.base.ui;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.NotchUtils;
import com.lxj.xpopup.core.CenterPopupView;

import base.BaseDialog;

import app.game.dialog.WaitDialog;

public class BaseCenterPop extends CenterPopupView {
    /**
     * Built on first display and cleared only when hideWait dismisses it while it is showing. A
     * dialog that is kept but not showing retains its first message and button.
     */
    private BaseDialog waitDialog;
    private Runnable showWaitTask;
    public BaseCenterPop(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();

    }

    /**
     * 显示等待
     */
    public void showWait() {
        showWait(null,null,null);
    }
    public void showWait(String message){
        showWait(message,null,null);
    }
    public void showWait(String msg, String buttonText, View.OnClickListener clickListener) {
        // The dialog appears 300 ms later through ShowWaitTask type 0, unless hideWait (also on
        // dismiss) cancels it within that delay. A newer call replaces one still waiting.
        handler.removeCallbacks(showWaitTask);
        showWaitTask = new ShowWaitTask(this,buttonText,clickListener,msg,0);
        handler.postDelayed(showWaitTask,300);
    }

    /**
     * Static bridge that lets ShowWaitTask reach the private showWaitDialog.
     */
    public static void runShowWait(BaseCenterPop pop, String buttonText, View.OnClickListener clickListener, String msg) {
        pop.showWaitDialog(buttonText, clickListener, msg);
    }

    private void showWaitDialog(String buttonText, View.OnClickListener clickListener,String msg) {
        if(waitDialog==null){
            WaitDialog builder = new WaitDialog(getContext());
            // shift the dialog left by the notch height
            int xOffset = builder.xOffset = -SizeUtils.px2dp(NotchUtils.getNotchHeight(ActivityUtils.getTopActivity()));
            // If the dialog window already exists, the offset is written into its layout params
            // directly.
            if (builder.isCreated()) {
                Window window = builder.dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.x = xOffset;
                    window.setAttributes(attributes);
                }
            }
            Button buttonView = builder.commitButton;
            buttonView.setText(buttonText);
            // A null buttonText hides the button entirely; a null msg falls back to a fixed
            // default message.
            buttonView.setVisibility(buttonText == null ? View.GONE : View.VISIBLE);
            buttonView.setOnClickListener(clickListener);
            String message = msg == null ? "\u52a0\u8f7d\u4e2d.." : msg;
            TextView messageView = builder.messageView;
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            builder.prepare();
            waitDialog = builder.create();
        }
        // Show is skipped when the dialog is already visible, so a repeated call leaves a visible
        // dialog as it is.
        if(!waitDialog.isShowing()){
            waitDialog.show();
        }
    }
    public void hideWait() {
        handler.removeCallbacks(showWaitTask);
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    public boolean isShowWait(){
        return waitDialog!=null&&waitDialog.isShowing();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        hideWait();
    }

}
