package recorder;

import android.media.MediaRecorder;

import app.projection.ProjectionHelper;

import com.blankj.utilcode.util.LogUtils;
import com.raltelin.shahe.mediaprojection.service.MediaProjectionService;

/**
 * A failed recorder is released, so that nothing is saved, and the recording is stopped the way
 * its countdown stops it.
 */
public final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    public final MediaProjectionService service;

    public RecorderErrorListener(MediaProjectionService service) {
        this.service = service;
    }

    @Override
    public void onError(MediaRecorder recorder, int what, int extra) {
        LogUtils.e("MediaRecorder error " + what + " " + extra);
        recorder.reset();
        recorder.release();
        service.mediaRecorder = null;
        ProjectionHelper.viewModel.stopRecordEvent.postValue(1);
    }
}
