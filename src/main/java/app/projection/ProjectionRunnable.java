package app.projection;

import com.raltelin.shahe.base.glide.ScreenCaptureCallback;
import com.raltelin.shahe.mediaprojection.service.MediaProjectionService;
import com.raltelin.shahe.ui.game.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Starts a recording of the given seconds: the saved video goes to onSaved, then the user is
 * asked for consent.
 */
public final class ProjectionRunnable implements Runnable {
    public final int seconds;
    public final MainActivity activity;
    public final Function1<String, Unit> onSaved;

    public ProjectionRunnable(int seconds, MainActivity activity, Function1<String, Unit> onSaved) {
        this.seconds = seconds;
        this.activity = activity;
        this.onSaved = onSaved;
    }

    @Override
    public void run() {
        MediaProjectionService.saveListener = new ScreenCaptureCallback(onSaved);
        ProjectionHelper.session.seconds = seconds;
        ProjectionHelper.requestProjection(activity);
    }
}
