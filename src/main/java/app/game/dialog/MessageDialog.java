/*
 * Shows a centered popup with an optional title, optional content and cancel and confirm buttons.
 * The constructor stores texts and listeners, and onCreate later binds them to the dialog_message
 * views. Each button click runs its listener and then closes the popup, except that confirm leaves
 * the popup open when the popup's autoDismiss setting is off.
 */
package app.game.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltelin.shahe.base.ui.BaseCenterPop;
import com.jy.b_100725_x.R;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnCancelListener;
import util.ScreenUtils;

@SuppressLint("ViewConstructor")
public final class MessageDialog extends BaseCenterPop implements View.OnClickListener {

    public TextView titleView;
    public TextView contentView;
    public Button cancelButton;
    public Button confirmButton;

    public CharSequence titleText;
    public CharSequence contentText;
    public CharSequence confirmText;
    public CharSequence cancelText;
    /**
     * Only read in onCreate, so a caller that wants the cancel button hidden must set this after
     * construction and before the popup is created.
     */
    public boolean cancelHidden = false;
    public OnCancelListener cancelListener;
    public OnConfirmListener confirmListener;

    /**
     * Texts may be null or empty. Title and content then hide their views, and the buttons keep
     * the labels from the layout.
     */
    public MessageDialog(Context context, String title, String content, String confirm, String cancel, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        super(context);
        this.titleText = title;
        this.contentText = content;
        this.cancelText = cancel;
        this.confirmText = confirm;
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        this.cancelHidden = false;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_message;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        titleView = (TextView) findViewById(R.id.tvTitle);
        contentView = (TextView) findViewById(R.id.tvInfo);
        cancelButton = (Button) findViewById(R.id.btCancel);
        confirmButton = (Button) findViewById(R.id.btConfirm);

        // LinkMovementMethod makes link spans in contentText clickable and not just styled.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // TextUtils.isEmpty treats null and "" alike. For example, a null title gives a GONE title
        // view, so the layout closes up around the missing title.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        } else {
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        // The button is removed with GONE, not just made invisible, so it takes up no space.
        if (cancelHidden) {
            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void doAfterShow() {
        super.doAfterShow();

    }

    @Override
    public int getPopupWidth() {
        // Sized to 40% of the screen width and truncated to an int. For example, a 1080 px wide
        // screen gives 432 px.
        return (int) (ScreenUtils.getScreenWidth(getContext()) * 0.4f);
    }

    public TextView getCancelTextView() {
        return findViewById(R.id.tv_cancel);
    }

    public TextView getConfirmTextView() {
        return findViewById(R.id.tv_confirm);
    }

    public TextView getContentTextView() {
        return findViewById(R.id.tv_content);
    }

    public TextView getTitleTextView() {
        return findViewById(R.id.tv_title);
    }

    /**
     * Any other view is ignored by the early return. Cancel always dismisses after its listener;
     * confirm dismisses only when autoDismiss is on.
     */
    @Override
    public final void onClick(View v) {
        if (v == cancelButton) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } else if (v == confirmButton) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (!popupInfo.autoDismiss) {
                return;
            }
        } else {
            return;
        }
        dismiss();
    }
}
