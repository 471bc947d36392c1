package app.projection;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;

import app.game.listeners.GameViewModel;
import app.screen.ScreenSession;

import com.hjq.permissions.XXPermissions;
import com.raltelin.shahe.base.glide.ScreenCaptureCallback;

/**
 * Screen projection state shared by the activity, the observers and the capture: the view model,
 * the consent launcher and the bound session.
 */
public final class ProjectionHelper {
    public static GameViewModel viewModel;
    public static ActivityResultLauncher<Intent> launcher;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** The session of ScreenRecorder while it is bound. */
    public static ScreenSession session;

    private ProjectionHelper() {
    }

    /** Asks for the microphone (recording has sound), then for the user's capture consent. */
    public static void requestProjection(ComponentActivity activity) {
        XXPermissions.with(activity).permission(Manifest.permission.RECORD_AUDIO)
                .request(new ScreenCaptureCallback(activity));
    }

    /** The consent result: the bound service takes the screenshot or starts the recording. */
    public static void startProjection(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && session != null) {
            session.start(resultCode, data);
        }
    }
}
