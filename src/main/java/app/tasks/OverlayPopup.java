package app.tasks;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A floating window over the activity: its content sits in a TouchView that is added to the
 * activity's window manager. Not focusable and not touch-modal unless setPopupMode clears those
 * flags. PopupBuilder is its generic name, FileDownloader the cancel side of it.
 */
public class OverlayPopup implements FileDownloader {
    public final Activity activity;
    public final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public final TouchView touchView;
    public View contentView;
    public OnPopupListener listener;
    public boolean showing;
    private Animator animator;

    public OverlayPopup(Activity activity) {
        this.activity = activity;
        this.touchView = new TouchView(activity);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public void setLayout(int layoutId) {
        setView(LayoutInflater.from(activity).inflate(layoutId, touchView, false));
    }

    public void setView(View view) {
        touchView.removeAllViews();
        touchView.addView(view);
        contentView = view;
    }

    public void setContentView(View view) {
        setView(view);
    }

    public void setGravity(int gravity) {
        layoutParams.gravity = gravity;
        build();
    }

    /** A window animation style (windowEnterAnimation / windowExitAnimation). */
    public void setAnimation(int styleId) {
        layoutParams.windowAnimations = styleId;
        build();
    }

    public void setAnimStyle(int styleId) {
        setAnimation(styleId);
    }

    public void setAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setWidth(int width) {
        layoutParams.width = width;
        build();
    }

    public void setHeight(int height) {
        layoutParams.height = height;
        build();
    }

    /** Clears the given window flags: 8 makes the window focusable, 16 touchable. */
    public void setPopupMode(int flags) {
        layoutParams.flags &= ~flags;
        build();
    }

    /** Applies layoutParams to the window when it is showing. */
    public void build() {
        if (showing) {
            activity.getWindowManager().updateViewLayout(touchView, layoutParams);
        }
    }

    public void updateLayout() {
        build();
    }

    public void show() {
        if (showing) {
            return;
        }
        activity.getWindowManager().addView(touchView, layoutParams);
        showing = true;
        if (animator != null && contentView != null) {
            animator.animateShow(contentView);
        }
        if (listener != null) {
            listener.onShow(this);
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        activity.getWindowManager().removeViewImmediate(touchView);
        showing = false;
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    @Override
    public void cancel() {
        dismiss();
    }

    /** Animates the content when the window shows. */
    public interface Animator {
        void animateShow(View view);
    }

    public interface OnPopupListener {
        void onShow(OverlayPopup popup);

        void onDismiss(OverlayPopup popup);
    }
}
