/*
 * Runnable posted with a delay to build and show a wait dialog for its target view group. Type 0
 * hands off to BaseCenterPop.runShowWait. Any other type treats the group as a GameView and keeps
 * the dialog in its queryDialog field, building it once with the notch offset, button and message,
 * then showing it if it is not already visible.
 */
package com.raltelin.shahe.base.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.NotchUtils;

import app.game.GameView;

import app.game.dialog.WaitDialog;

/**
 * Shows a wait dialog: type 0 on a {@link BaseCenterPop}, otherwise on a {@link GameView}.
 */
public final class ShowWaitTask implements java.lang.Runnable {
    /**
     * Selects the branch in run; the group must be the matching class or the cast there throws
     * ClassCastException.
     */
    public final int type;
    public final ViewGroup group;
    public final String buttonText;
    public final View.OnClickListener clickListener;
    public final String message;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                BaseCenterPop.runShowWait((BaseCenterPop) this.group, this.buttonText, this.clickListener, this.message);
                break;
            // Any non-zero type lands here, not just one specific value.
            default:
                GameView gameView = (GameView) this.group;
                // The dialog is built only while queryDialog is null, so a kept dialog shows its
                // original text and button on later runs.
                if (gameView.queryDialog == null) {
                    WaitDialog builder = new WaitDialog(gameView.getContext());
                    // A negative x offset equal to the notch height, converted from pixels to dp,
                    // shifts the dialog left; it is copied to an existing window below.
                    int xOffset = builder.xOffset = -SizeUtils.px2dp(NotchUtils.getNotchHeight(ActivityUtils.getTopActivity()));
                    if (builder.isCreated()) {
                        Window window = builder.dialog.getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            attributes.x = xOffset;
                            window.setAttributes(attributes);
                        }
                    }
                    Button buttonView = builder.commitButton;
                    buttonView.setText(this.buttonText);
                    buttonView.setVisibility(this.buttonText == null ? View.GONE : View.VISIBLE);
                    buttonView.setOnClickListener(this.clickListener);
                    String text = this.message == null ? "\u52a0\u8f7d\u4e2d.." : this.message;
                    TextView messageView = builder.messageView;
                    messageView.setText(text);
                    messageView.setVisibility(View.VISIBLE);
                    builder.prepare();
                    gameView.queryDialog = builder.create();
                }
                Dialog dialog = gameView.queryDialog;
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
        }
    }

    public ShowWaitTask(ViewGroup group, String buttonText, View.OnClickListener clickListener, String message, int type) {
        this.type = type;
        this.group = group;
        this.buttonText = buttonText;
        this.clickListener = clickListener;
        this.message = message;
    }
}
