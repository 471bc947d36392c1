package installsdk;

import com.google.gson.Gson;
import com.raltelin.shahe.net.HttpClientHolder;

import installsdk.model.InstallData;

import app.telemetry.FileConfig;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the install server for this app's install parameters and hands them to the listener, on
 * the executor's thread: null when the request fails. The host is a setting (FileConfig.formatUrl).
 */
public final class InstallDataTask implements Runnable {
    public static final String INSTALL_URL = "https://openinstall.example/install?appKey=";

    private final InstallAdapter listener;

    /** The executor and the flag are the vendor call's shape; the task always asks the server. */
    public InstallDataTask(TaskExecutor executor, boolean flag, InstallAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        InstallData data = null;
        String url = FileConfig.formatUrl(INSTALL_URL + android.net.Uri.encode(OpenInstallConfig.INSTANCE.appKey));
        try (Response response = HttpClientHolder.client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                data = new Gson().fromJson(response.body().string(), InstallData.class);
            } else {
                DebugLog.debug("getInstall failed: " + response.code());
            }
        } catch (Exception e) {
            DebugLog.debug("getInstall failed: " + e);
        }
        listener.onInstall(data);
    }
}
