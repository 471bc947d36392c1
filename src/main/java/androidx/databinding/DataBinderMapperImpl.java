package androidx.databinding;

import android.view.View;

import com.jy.b_100725_x.R;

import app.databinding.BoxWebMainBinding;
import app.databinding.FloatRecordBinding;
import app.databinding.MainBinding;
import app.game.binding.GameBinding;

/**
 * The app's binding mapper (generated code in a data-binding build): the binding class of each
 * bound layout.
 */
public class DataBinderMapperImpl {

    public ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == R.layout.activity_main) {
            return new MainBinding(root);
        } else if (layoutId == R.layout.game_layout) {
            return new GameBinding(root);
        } else if (layoutId == R.layout.box_web_main) {
            return new BoxWebMainBinding(root);
        } else if (layoutId == R.layout.float_record) {
            return new FloatRecordBinding(root);
        }
        return null;
    }
}
