package app.ui.gamebox;

import android.graphics.Color;
import android.widget.TextView;

import com.raltelin.shahe.ui.game.MainActivity;

import app.tasks.DispatchRunnable;
import executor.BackgroundExecutor;

/**
 * The device-info panel: DispatchRunnable 5 gathers the text off the main thread and ClockTask 5
 * shows it here.
 */
public final class DeviceInfoFragment extends TextView {
    public final MainActivity activity;
    public CharSequence deviceInfo;

    public DeviceInfoFragment(MainActivity activity) {
        super(activity);
        this.activity = activity;
        setTextColor(Color.WHITE);
        setTextSize(9f);
        setBackgroundColor(0x99000000);
        BackgroundExecutor.get().execute(new DispatchRunnable(5, this));
    }
}
