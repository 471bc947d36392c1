package app.ui.gamebox;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.raltelin.shahe.ui.game.MainActivity;

/**
 * The task float on the right edge: a tap opens the left menu, where the tasks are.
 */
public final class TaskFloatView extends TextView {
    public final MainActivity activity;

    public TaskFloatView(MainActivity activity) {
        super(activity);
        this.activity = activity;
        setText("任务");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFE67E22);
        int padding = SizeUtils.dp2px(8f);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(view -> activity.getComModel().drawerOpen.setValue(true));
    }
}
