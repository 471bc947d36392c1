/*
 * Streams one OkHttp download answer into the file and reports to the client's listener. A 206
 * reply with a Content-Range header resumes at the offset it names and keeps the earlier bytes;
 * any other success starts at byte 0 and truncates the file. Progress goes out after every chunk,
 * and a failure from the network, the status, the header or the disk ends in onError with the game
 * id.
 */
package app.download;

import com.raltelin.shahe.model.GameZipInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes a (ranged) download into the file: a 206 answer is written from the offset its
 * Content-Range names, any other success from the start. A 404 is reported as the error "404".
 */
public final class DownloadCallback implements Callback {
    public final DownloadClient client;
    public final GameZipInfo info;
    public final File file;

    public DownloadCallback(DownloadClient client, GameZipInfo info, File file) {
        this.client = client;
        this.info = info;
        this.file = file;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        client.listener.onError(info.getGameId(), e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        String id = info.getGameId();
        try (ResponseBody body = response.body()) {
            // A failed status becomes an IOException whose message is only the code, e.g. "404" or
            // "500".
            if (!response.isSuccessful() || body == null) {
                client.listener.onError(id, new IOException(String.valueOf(response.code())));
                return;
            }
            long offset = 0;
            long total = body.contentLength();
            String range = response.header("Content-Range");
            if (response.code() == 206 && range != null) {
                // "bytes <start>-<end>/<total>"
                offset = Long.parseLong(range.substring(range.indexOf(' ') + 1, range.indexOf('-')));
                // For "bytes 1000-4999/5000", offset is 1000 and total is 5000, the size of the
                // whole file; a malformed header throws into the catch below.
                total = Long.parseLong(range.substring(range.indexOf('/') + 1));
            }
            long current = offset;
            long start = System.currentTimeMillis();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw"); InputStream in = body.byteStream()) {
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // At least 1 ms, so the rate never divides by zero.
                    long millis = Math.max(1, System.currentTimeMillis() - start);
                    client.listener.onProgress(id, total, current, (current - offset) * 1000 / millis);
                }
            }
            client.listener.onComplete(file, id);
        } catch (Exception e) {
            client.listener.onError(id, e);
        }
    }
}
