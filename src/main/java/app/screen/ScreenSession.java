package app.screen;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.raltelin.shahe.mediaprojection.service.MediaProjectionService;

/**
 * The connection to MediaProjectionService. A consent result that comes before the service is
 * connected waits here for it.
 */
public final class ScreenSession implements ServiceConnection {
    public MediaProjectionService service;
    /** 0 takes a screenshot; more records for that many seconds. */
    public int seconds;
    private int resultCode;
    private Intent data;

    public void start(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
        if (service != null) {
            service.startProjection(resultCode, data, seconds);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((MediaProjectionService.LocalBinder) binder).getService();
        if (data != null) {
            service.startProjection(resultCode, data, seconds);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
