/*
 * Logs the path and content URI passed back when the media scanner finishes a file.
 */
package app.game2;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.blankj.utilcode.util.LogUtils;

/**
 * 保存视频
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {


    @Override
    public void onScanCompleted(String path, Uri uri) {
        LogUtils.d("saveVideoToAlbum: " + path + " " + uri);
    }
}
