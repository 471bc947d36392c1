/*
 * Shows the app's LogUtils console output in a small scrolling panel, 240 by 160 dp. It installs a
 * console listener when attached to a window and clears it when detached, so lines are appended
 * only while the panel is on screen.
 */
package app.widgets;

import android.graphics.Color;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.raltelin.shahe.ui.game.MainActivity;

/**
 * The log window: shows the app's log lines (LogUtils) while it is on screen.
 */
public final class BottomRightContent extends ScrollView {
    public final MainActivity activity;
    public final TextView logView;

    public BottomRightContent(MainActivity activity) {
        super(activity);
        this.activity = activity;
        logView = new TextView(activity);
        logView.setTextColor(Color.WHITE);
        logView.setTextSize(9f);
        setBackgroundColor(0x99000000);
        addView(logView);
        setLayoutParams(new LayoutParams(SizeUtils.dp2px(240f), SizeUtils.dp2px(160f)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each line is posted to the view's thread, since log calls can come from other threads;
        // after appending, the panel scrolls to the newest line.
        LogUtils.getConfig().setOnConsoleOutputListener((type, tag, content) -> post(() -> {
            logView.append(tag + " " + content + "\n");
            fullScroll(FOCUS_DOWN);
        }));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting null removes the listener from the shared LogUtils config, so a detached panel
        // stops receiving lines.
        LogUtils.getConfig().setOnConsoleOutputListener(null);
        super.onDetachedFromWindow();
    }
}
