/*
 * Sends the app's network calls through the shared client in HttpClientHolder. POST turns a
 * Parameter into a url-encoded form body, adds the BoxParameter headers and queues the call.
 * DOWNLOAD queues a GET and streams the body to a file. Each outcome is posted to the MAIN
 * handler, so the caller's listener never runs on OkHttp's worker thread. One listener call ends
 * each POST: the body plus null, or the body or "" plus an exception.
 */
package com.raltelin.shahe.tool.baseokhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raltelin.shahe.base.nets.BaseBoxResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.net.HttpClientHolder;
import com.raltelin.shahe.tool.baseokhttp.exceptions.UnKnowResponseException;
import com.raltelin.shahe.tool.baseokhttp.listener.OnDownloadListener;
import com.raltelin.shahe.tool.baseokhttp.util.Parameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import app.telemetry.FileConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's requests: a form POST to a box server endpoint, and file downloads. Fixed hosts go
 * through {@link FileConfig#formatUrl}; listeners are called on the main thread.
 */
public final class HttpRequest {
    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread in the order it was
     * posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpRequest() {
    }

    /**
     * Posts the parameters as a form, with {@link BoxParameter#headersParameter()} as headers, and
     * hands the body (or the error) to the listener.
     */
    public static void POST(Context context, BoxParameter.POST_TYPE type, Parameter parameter, BaseBoxResponseListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : parameter.entrySet()) {
            // Each value goes in as text: a null value becomes the text "null" rather than being
            // skipped.
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, Object> entry : BoxParameter.headersParameter().entrySet()) {
            // addUnsafeNonAscii accepts header values with non-ASCII characters, which
            // Headers.Builder.add would reject with an exception.
            headers.addUnsafeNonAscii(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // A malformed url makes Request.Builder.url throw IllegalArgumentException straight out of
        // POST, before anything is queued and without calling the listener.
        Request request = new Request.Builder().url(FileConfig.formatUrl(type.getUrl()))
                .headers(headers.build()).post(form.build()).build();
        HttpClientHolder.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reaches the listener with an empty body and the IOException.
                MAIN.post(() -> listener.response(context, type, "", parameter, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    String body = answer.body().string();
                    // The body is read even on an HTTP error, so a 500 reply gives the listener
                    // both the body and an error reading "HTTP 500: " followed by that body.
                    Exception error = answer.isSuccessful() ? null : new UnKnowResponseException("HTTP " + answer.code() + ": " + body);
                    MAIN.post(() -> listener.response(context, type, body, parameter, error));
                } catch (IOException e) {
                    // A failure while reading the body is reported the same way as a network
                    // failure, with "" as the body.
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Writes the file at url to file, reporting progress in percent, then success or failure.
     */
    public static void DOWNLOAD(Context context, String url, File file, OnDownloadListener listener) {
        Request request;
        try {
            // The url is checked before queuing, so a bad url still reaches the listener,
            // asynchronously and on the main thread.
            request = new Request.Builder().url(FileConfig.formatUrl(url)).build();
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> listener.onDownloadFailed(e));
            return;
        }
        HttpClientHolder.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onDownloadFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        // A non-2xx status skips writing the file and lands in the catch below as
                        // onDownloadFailed, with the url in the message.
                        throw new UnKnowResponseException("HTTP " + answer.code() + ": " + url);
                    }
                    ResponseBody body = answer.body();
                    // contentLength is -1 when the server sends no length, which turns progress
                    // reporting into a single 0 below.
                    long total = body.contentLength();
                    File dir = file.getParentFile();
                    if (dir != null) {
                        // The result of mkdirs is not checked. If the folder still does not exist,
                        // FileOutputStream throws and the download is reported as failed.
                        dir.mkdirs();
                    }
                    // Both streams are closed before success is posted, so the file is complete
                    // when onDownloadSuccess runs.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int last = -1;
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            done += read;
                            // The math is done in long to avoid overflow. With total 2,000,000 and
                            // done 1,000,000 this gives 50; with an unknown total it stays 0.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // A post happens only when the percent changes, so at most 101
                            // progress calls are made, from 0 to 100.
                            if (progress != last) {
                                last = progress;
                                MAIN.post(() -> listener.onDownloading(progress));
                            }
                        }
                    }
                    MAIN.post(() -> listener.onDownloadSuccess(file));
                } catch (Exception e) {
                    MAIN.post(() -> listener.onDownloadFailed(e));
                }
            }
        });
    }
}
