package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup's BasePopupView (com.github.li-xiaojun:XPopup, not served): a full-screen
 * layer added to the current activity's content view, holding the popup's content and honouring
 * its {@link PopupInfo} for back press, outside taps, shade and offset. show and dismiss may be
 * called from any thread; they run on the main thread.
 */
public class BasePopupView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public PopupInfo popupInfo = new PopupInfo();
    /** For the popup's own work on the main thread; subclasses may replace it. */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private boolean created;
    private boolean showing;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the content the first time the popup is shown. */
    protected void initPopupContent() {
    }

    /** Runs once, after the content is built. */
    protected void onCreate() {
    }

    /** Runs after each show, once the popup is laid out. */
    protected void doAfterShow() {
    }

    /** Runs after each dismiss. */
    protected void onDismiss() {
    }

    /** Largest content width in px; 0 is no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    /** Fixed content width in px; 0 lets the content size itself. */
    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    protected Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(this::show);
            return this;
        }
        Activity activity = getActivity();
        if (showing || activity == null || activity.isFinishing()) {
            return this;
        }
        if (!created) {
            initPopupContent();
            created = true;
            onCreate();
        }
        setBackgroundColor(Boolean.TRUE.equals(popupInfo.hasShadowBg) ? 0x7F000000 : Color.TRANSPARENT);
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationX(popupInfo.offsetX);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        MAIN.post(this::doAfterShow);
        return this;
    }

    public boolean isShow() {
        return showing;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(this::dismiss);
            return;
        }
        if (!showing) {
            return;
        }
        showing = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            // Back goes to the popup that is now on top, if any.
            View top = parent.getChildAt(parent.getChildCount() - 1);
            if (top instanceof BasePopupView) {
                top.requestFocus();
            }
        }
        if (popupInfo.isDestroyOnDismiss) {
            handler.removeCallbacksAndMessages(null);
        }
        onDismiss();
    }

    public void delayDismiss(long delay) {
        MAIN.postDelayed(this::dismiss, delay);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && Boolean.TRUE.equals(popupInfo.isDismissOnBackPressed)) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Touches that the content does not take stop here; a tap outside the content may close. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) {
            Rect bounds = new Rect();
            if (getChildCount() > 0) {
                getChildAt(0).getHitRect(bounds);
            }
            if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }
}
