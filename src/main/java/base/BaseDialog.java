/*
 * Wraps AppCompatDialog with a fluent builder. The builder inflates a layout and stores window
 * settings, and create() builds the dialog once and copies those settings onto its window. Setters
 * called after creation also apply straight to the live window. Show and dismiss events fan out to
 * the builder's listener lists. A shared main-looper handler lets listeners run delayed work, as
 * DelayedAction does.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.jy.b_100725_x.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialog, built by a {@link DialogBuilder} subclass from a layout. Show and dismiss
 * listeners are the builder's lists, read when the dialog shows or closes.
 */
public class BaseDialog extends AppCompatDialog {
    /**
     * One static handler on the main looper serves every dialog, so delayed actions run on the UI
     * thread even after a dialog has closed.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogTheme);
    }

    /**
     * Returns the handler's answer, false when the action could not be queued.
     */
    public boolean postDelayed(Runnable action, long delayMillis) {
        return HANDLER.postDelayed(action, delayMillis);
    }

    public interface OnShowListener {
        void onShow(BaseDialog dialog);
    }

    public interface DismissListener {
        void onDismiss(BaseDialog dialog);
    }

    /** Runs its action a moment after the dialog closes. */
    public static final class DelayedAction implements DismissListener {
        private final Runnable action;

        public DelayedAction(Runnable action) {
            this.action = action;
        }

        @Override
        public void onDismiss(BaseDialog dialog) {
            // Waits 500 ms after the dismissal before running the action, through the shared
            // handler.
            dialog.postDelayed(action, 500);
        }
    }

    /**
     * Holds the content view and the window settings; {@link #create()} builds the dialog once
     * and applies them to it.
     */
    @SuppressWarnings("unchecked")
    public static class DialogBuilder<B extends DialogBuilder<?>> implements View.OnClickListener {
        public final Context context;
        public BaseDialog dialog;
        public boolean cancelable = true;
        /**
         * Has effect only while cancelable is also true; see create().
         */
        public boolean canceledOnTouchOutside = true;
        public boolean backgroundDimEnabled = true;
        /** Read by subclasses: their buttons close the dialog. */
        public boolean autoDismiss = true;
        /** Horizontal window offset in px. */
        public int xOffset;
        public final List<DismissListener> dismissListeners = new ArrayList<>();
        public final List<OnShowListener> shownListeners = new ArrayList<>();
        private View contentView;
        private int animStyle;
        private int gravity = Gravity.CENTER;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public B setContentView(int layoutId) {
            // Inflating against a throwaway FrameLayout, without attaching, keeps the root's
            // layout params from the XML. create() reads those params for the window size.
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            // Before create() the view is only stored; after it, the live dialog gets the view at
            // once.
            if (isCreated()) {
                dialog.setContentView(contentView);
            }
            // The unchecked cast lets subclass chains keep their own builder type.
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            if (isCreated()) {
                dialog.getWindow().setWindowAnimations(animStyle);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            if (isCreated()) {
                dialog.getWindow().setGravity(gravity);
            }
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            // Searches the content view, so setContentView must run first.
            return contentView.findViewById(id);
        }

        public void setOnClickListener(View... views) {
            for (View view : views) {
                // Null views are skipped, so optional views can be passed as found.
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

        @Override
        public void onClick(View view) {
        }

        public BaseDialog create() {
            // The dialog and its listener bridges are built only once; later calls just reapply
            // the settings below.
            if (dialog == null) {
                dialog = new BaseDialog(context);
                dialog.setContentView(contentView);
                dialog.setOnShowListener(d -> {
                    // Copying the list first lets a listener add or remove listeners during the
                    // loop without a ConcurrentModificationException.
                    for (OnShowListener listener : new ArrayList<>(shownListeners)) {
                        listener.onShow(dialog);
                    }
                });
                dialog.setOnDismissListener(d -> {
                    for (DismissListener listener : new ArrayList<>(dismissListeners)) {
                        listener.onDismiss(dialog);
                    }
                });
            }
            dialog.setCancelable(cancelable);
            // Example: cancelable false with canceledOnTouchOutside true gives false, so outside
            // touches do nothing.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            Window window = dialog.getWindow();
            // Width and height come from the inflated root's layout params, which needs
            // setContentView before create().
            ViewGroup.LayoutParams size = contentView.getLayoutParams();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = size.width;
            params.height = size.height;
            params.gravity = gravity;
            params.x = xOffset;
            params.windowAnimations = animStyle;
            window.setAttributes(params);
            // Dimming is set or cleared on each create(), so a changed flag takes effect on the
            // next call.
            if (backgroundDimEnabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return dialog;
        }

        public void show() {
            Activity activity = getActivity();
            // Skips showing on a finishing or destroyed activity; a context with no activity
            // behind it still shows.
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return;
            }
            create().show();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public boolean isCreated() {
            return dialog != null;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public Activity getActivity() {
            Context base = context;
            // Unwraps ContextWrapper layers until an Activity or a plain context is reached. A
            // ContextThemeWrapper around an activity yields the activity; an application context
            // yields null.
            while (base instanceof ContextWrapper && !(base instanceof Activity)) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            return base instanceof Activity ? (Activity) base : null;
        }

        public void showKeyboard(View view) {
            if (view == null) {
                return;
            }
            // Focus comes first, since showSoftInput acts on the focused view.
            view.requestFocus();
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
