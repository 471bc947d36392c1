package app.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.projection.ProjectionHelper;
import app.screen.ScreenSession;

import com.raltelin.shahe.mediaprojection.service.MediaProjectionService;

/**
 * Binds MediaProjectionService for one screenshot or recording and unbinds it at the end, which
 * stops the projection and hands a recording to the save listener.
 */
public final class ScreenRecorder {
    /** Non-null from start() to stop(). */
    public ScreenSession session;
    private Context context;

    public static final class Holder {
        public static final ScreenRecorder instance = new ScreenRecorder();
    }

    public void start(Activity activity) {
        if (session != null) {
            return;
        }
        context = activity.getApplicationContext();
        session = new ScreenSession();
        ProjectionHelper.session = session;
        context.bindService(new Intent(context, MediaProjectionService.class), session, Context.BIND_AUTO_CREATE);
    }

    public void stop() {
        if (session == null) {
            return;
        }
        context.unbindService(session);
        session = null;
        ProjectionHelper.session = null;
    }
}
