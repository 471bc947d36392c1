package popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jy.b_100725_x.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Loading popup: a spinner with an optional text under it.
 */
public class LoadingPopup extends CenterPopupView {
    /** Shown under the spinner; null shows the spinner alone. */
    public CharSequence text;

    public LoadingPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_loading;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView textView = findViewById(R.id.tv_loading_text);
        textView.setText(text);
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
