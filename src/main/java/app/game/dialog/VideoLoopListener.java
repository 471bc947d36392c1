/*
 * Completion listener that loops a MediaPreviewPop's video by setting its path again and
 * restarting playback.
 */
package app.game.dialog;

import android.media.MediaPlayer;
import android.widget.VideoView;

public final class VideoLoopListener implements MediaPlayer.OnCompletionListener {
    public final MediaPreviewPop owner;

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VideoView videoView = owner.videoView;
        if (videoView != null) {
            videoView.setVideoPath(owner.mediaPath);
        }
        // The view is read again before start, so each step acts only on a view that isn't null.
        videoView = owner.videoView;
        if (videoView != null) {
            videoView.start();
        }
    }

    public VideoLoopListener(MediaPreviewPop owner) {
        this.owner = owner;
    }

}
