package action;

import android.view.View;

/**
 * Click handling of a view holder (dialog, popup, page): the views passed to
 * setOnClickListener report to this handler's onClick.
 */
public interface ClickHandler extends View.OnClickListener {

    <V extends View> V findViewById(int id);

    default void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    default void onClick(View view) {
    }
}
