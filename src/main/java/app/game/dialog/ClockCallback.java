/*
 * Handler callback for an InputDialog: on any message it writes the current time, as yyyy-MM-dd
 * HH:mm:ss, into the dialog's title view.
 */
package app.game.dialog;

import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ClockCallback implements Handler.Callback {
    public final InputDialog owner;

    public ClockCallback(InputDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        owner.titleView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}
