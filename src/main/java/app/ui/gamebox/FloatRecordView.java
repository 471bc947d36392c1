/*
 * Floating recording timer shown inside the main activity. The constructor shows the start time
 * and queues the first tick, and the handler counts down and queues the next one. The fab can cut
 * the countdown short. Both ending paths post to the GameViewModel obtained through the activity's
 * ViewModel store, with the model factory.
 */
package app.ui.gamebox;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.databinding.FloatRecordBinding;
import app.game.listeners.GameViewModel;
import action.ClickHandler;
import listener.PopupCallback;
import com.raltelin.shahe.model.ComModelFactory;
import com.raltelin.shahe.ui.game.MainActivity;
import com.jy.b_100725_x.R;

/**
 * Floating countdown that ticks once a second on the main looper. At zero it hides the timer and
 * posts 1 to stopRecordEvent.
 */
@SuppressLint(value={"ViewConstructor"})
public final class FloatRecordView extends LinearLayout implements ClickHandler, PopupCallback {

    public FloatRecordBinding binding;
    public GameViewModel viewModel;
    // The constructor replaces this with its time argument; each tick takes one off.
    public int remainingSeconds = 20;
    // Set only once a tick has run and cleared when the countdown ends, so a fab click during the
    // first second is ignored.
    public boolean timerRunning = false;

    public FloatRecordView(MainActivity mainActivity, int time) {
        super(mainActivity);
        this.remainingSeconds = time;
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.float_record, this, true);
        this.viewModel = new ViewModelProvider((ViewModelStoreOwner) getActivity(), new ComModelFactory()).get(GameViewModel.class);
        setOnClickListener(new View[]{this.binding.fab});
        this.binding.tvTimer.setText(formatDuration(this.remainingSeconds));
        // countdownHandler is a field initializer, which runs before this constructor body, so it
        // is already set here. Message 0 is the only tick, and onClick removes it by that code.
        this.countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // Example: time 3 shows 00 : 03, then ticks show 02, 01 and 00, and the fourth tick,
            // four seconds in, takes this branch. A time of 0 ends at the first tick.
            if (FloatRecordView.this.remainingSeconds == 0) {
                // Ended: a later fab click does nothing.
                FloatRecordView.this.timerRunning = false;
                FloatRecordView.this.binding.rlTimer.setVisibility(View.GONE);
                FloatRecordView.this.viewModel.stopRecordEvent.postValue(1);
                return;
            }
            FloatRecordView.this.remainingSeconds--;
            FloatRecordView.this.binding.tvTimer.setText(FloatRecordView.formatDuration(FloatRecordView.this.remainingSeconds));
            FloatRecordView.this.countdownHandler.sendEmptyMessageDelayed(0, 1000);
            FloatRecordView.this.timerRunning = true;
        }
    };

    // Hours are dropped. 75 gives 1 minute and 15 seconds, shown as 01 : 15. 3725 gives 62 % 60 =
    // 2 minutes and 5 seconds, shown as 02 : 05.
    public static String formatDuration(long time) {
        long minutes = (time / 60) % 60;
        long seconds = time % 60;
        String secondStr = String.valueOf(seconds);
        String minuteStr = String.valueOf(minutes);
        if (seconds < 10) {
            secondStr = "0" + seconds;
        }
        if (minutes < 10) {
            minuteStr = "0" + minutes;
        }
        return minuteStr + " : " + secondStr;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.binding.fab && this.timerRunning) {
            // The tick already queued is dropped and the countdown ends here, so 1 is posted to
            // stopRecordEvent once.
            this.countdownHandler.removeMessages(0);
            this.timerRunning = false;
            this.remainingSeconds = 0;
            this.viewModel.stopRecordEvent.postValue(1);
        }
    }
}
