package app.game.dialog;

import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * Makes MediaPreviewPop loop: when playback ends, the same path is set again and restarted.
 */
public final class VideoLoopListener implements MediaPlayer.OnCompletionListener {
    public final MediaPreviewPop owner;

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MediaPreviewPop pop = owner;
        VideoView videoView = pop.videoView;
        // The view may already be null if the popup released it, so each use checks.
        if (videoView != null) {
            videoView.setVideoPath(pop.mediaPath);
        }
        VideoView videoView2 = pop.videoView;
        if (videoView2 != null) {
            videoView2.start();
        }
    }

    public VideoLoopListener(MediaPreviewPop owner) {
        this.owner = owner;
    }

}
