/*
 * Holds rlTimer, tvTimer and fab of the float_record layout, each looked up by id from the root
 * once at construction; an id absent from the layout leaves its field null.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jy.b_100725_x.R;

/**
 * Binding of layout/float_record.xml (generated code in a data-binding build).
 */
public final class FloatRecordBinding extends ViewDataBinding {

    public final View rlTimer;
    public final TextView tvTimer;
    public final View fab;

    public FloatRecordBinding(View root) {
        super(root);
        rlTimer = root.findViewById(R.id.rlTimer);
        tvTimer = root.findViewById(R.id.tvTimer);
        fab = root.findViewById(R.id.fab);
    }
}
