/*
 * Static helpers shared by the app. They keep a device id in the "Utils" preferences under
 * KEY_UDID, read a channel string from the last 40 bytes of an APK and cache it through
 * CacheStore, and build a JSON report of user, box, channel and device fields, alongside small
 * file, HTTP, URL and JSON utilities. The id is worked out when the class loads, because the udid
 * constant calls getUDID during static initialisation. readApkChannel writes the apkChannel key
 * that buildReportJson reads, so the report shows "未获得" until a channel has been stored. Each
 * helper catches its own exceptions and falls back to null, zero, an empty set or a partly filled
 * result.
 */
package app.game2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.tool.baseokhttp.util.JsonMap;
import com.jy.b_100725_x.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.UUID;

import app.telemetry.FileConfig;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class AppHelper {
    public static int uploadVideo;
    public static ByteArrayInputStream placeholderImage;
    private static volatile String cachedUdid;
    /**
     * Set during class loading; cachedUdid has no initializer and is still null at this point, so
     * getUDID always runs its full lookup here.
     */
    public final static String udid = getUDID();

    // 读取缓存的设备唯一标识，没有时根据 android_id 生成
    private static String getUDID() {
        // Double-checked locking on the volatile cachedUdid: only the first caller reads
        // preferences or generates an id, and later callers return the cached value without taking
        // the lock.
        if (cachedUdid == null) {
            synchronized (AppHelper.class) {
                if (cachedUdid == null) {
                    // A stored id wins over a fresh one, so the value stays the same across
                    // launches once it has been saved.
                    String cached = SPUtils.getInstance("Utils").getString("KEY_UDID", null);
                    if (cached != null) {
                        cachedUdid = cached;
                        return cachedUdid;
                    }
                    try {
                        String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), "android_id");
                        // That exact android_id and a null one are both treated as absent, which
                        // sends the flow on to the random branch with prefix 9.
                        if ("9774d56d682e549c".equals(androidId) || androidId == null) {
                            androidId = "";
                        }
                        if (!TextUtils.isEmpty(androidId)) {
                            // Prefix 2 marks an id derived from android_id: a usable id gives "2"
                            // followed by the 32 hex digits of its name-based UUID.
                            return saveUdid("2", androidId);
                        }
                    } catch (Exception e) {
                    }
                    // Reached when android_id is missing, rejected or throws while being read; a
                    // random UUID is stored with prefix 9.
                    return saveUdid("9", "");
                }
            }
        }
        return cachedUdid;
    }

    // Same id and key as utilcode's DeviceUtils: from the given id, or random without one.
    private static String saveUdid(String prefix, String id) {
        // nameUUIDFromBytes is deterministic, so the same android_id gives the same id again even
        // after the preference is cleared, which the random branch does not.
        UUID uuid = id.isEmpty() ? UUID.randomUUID() : UUID.nameUUIDFromBytes(id.getBytes());
        // Dashes are removed, so the result is always one prefix character plus 32 hex characters.
        cachedUdid = prefix + uuid.toString().replace("-", "");
        SPUtils.getInstance("Utils").put("KEY_UDID", cachedUdid);
        return cachedUdid;
    }
    public static String readApkChannel(String apkPath) {
        String channel = null;
        File file = new File(apkPath);
        try (RandomAccessFile accessFile = new RandomAccessFile(file, "r")) {
            long fileLen = accessFile.length();
            // The channel is expected as 8 '$' marker bytes followed by 32 bytes of text at the
            // very end of the file.
            int tailLength = 40;
            final byte[] tail = new byte[tailLength];
            // A file shorter than 40 bytes makes this seek position negative, which throws
            // IOException and leads to the cached fallback below.
            accessFile.seek(fileLen - tailLength);
            accessFile.readFully(tail);
            String tailText = new String(tail, StandardCharsets.UTF_8);
            if (tailText.startsWith("$$$$$$$$")) {
                // Characters 8 to 39 of the tail become the channel, which is cached so that later
                // files without the marker still resolve it.
                String fileChannel = tailText.substring(8, 40);
                CacheStore.putCache("apkChannel", fileChannel);
                channel = fileChannel;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty or missing marker falls back to the last stored channel, or to an empty string
        // if none was ever stored.
        if (StringUtils.isEmpty(channel)) {
            channel = (String) CacheStore.getCache("apkChannel", "");
        }
        return channel;
    }
    public static String buildReportJson() {
        JsonMap json = new JsonMap();
        try {
            // Each user field reads the user from storage again; "未登录" is written when no user is
            // stored.
            json.set("userId", ObjectUtils.isEmpty(CacheStore.getUser()) ? "未登录" : CacheStore.getUser().getId());
            json.set("userMobile", ObjectUtils.isEmpty(CacheStore.getUser()) ? "未登录" : CacheStore.getUser().getMobile());
            json.set("userPhone", ObjectUtils.isEmpty(CacheStore.getUser()) ? "未登录" : CacheStore.getUser().getPhone());
            json.set("boxId", StringUtils.getString(R.string.boxId));
            json.set("providerId", StringUtils.getString(R.string.provider_id));
            json.set("channelId", CacheStore.getCache("apkChannel", "未获得"));
            json.set("boxUrl", FileConfig.formatUrl("https://h5box.example"));
            json.set("boxApi", FileConfig.formatUrl("https://sandbox.api.example/api/"));
            json.set("boxDataApi", FileConfig.formatUrl("https://data.api.example/api/"));
            json.set("appName", AppUtils.getAppName());
            json.set("versionCode", AppUtils.getAppVersionCode());
            json.set("packageName", Utils.getApp().getPackageName());
            json.set("modelRelease", Build.VERSION.RELEASE);
            json.set("modelSDKINT", Build.VERSION.SDK_INT);
            json.set("deviceId", CacheStore.getDeviceId());
            // Only the first signature hash is sent; an exception here or above is swallowed, and
            // the report is still serialised with whatever was set before it.
            json.set("signaturesSHA256", AppUtils.getAppSignaturesSHA256(Utils.getApp().getPackageName()).get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    public static void deleteListedFiles(String dir, HashSet<String> names) {
        try {

            for (String name : names) {
                // Each name is appended directly to dir, so dir must end with a separator for the
                // paths to land inside it.
                FileUtils.delete(FileUtils.getFileByPath(dir + name));

                LogUtils.d("MAP:" + dir + name);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Content-Length the server reports, -1 when the header is absent, or 0 when the
     * URL is malformed or the connection fails.
     */
    public static long getRemoteFileSize(String downloadUrl) {
        URL url = null;
        try {
            url = new URL(downloadUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) return 0;
        try {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Asking for identity encoding keeps the reported length equal to the raw byte count
            // rather than a compressed size.
            con.setRequestProperty("Accept-Encoding", "identity");
            long size = con.getContentLengthLong();
            con.disconnect();
            return size;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static JsonObject toGameParams(Game game) {
        JsonObject gameParam = new JsonObject();
        // A fake game id, when present, takes the place of the real one in the parameters.
        gameParam.addProperty("gameId", game.getFakeGameId() != null ? game.getFakeGameId() : game.getGameId());
        gameParam.addProperty("source", game.getSource());
        gameParam.addProperty("linkUrl", game.getLinkUrl());
        gameParam.addProperty("gameName", game.getGameName());
        gameParam.addProperty("startUrl", game.getStartUrl());
        gameParam.addProperty("gameIcon", game.getGameIcon());
        return gameParam;
    }

    public static void openUrl(Context context, String url) {
        if (url.startsWith("www.")) {
            url = "http://" + url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            LogUtils.d("网址错误");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // Throws ActivityNotFoundException if no app can handle the VIEW intent, and this is not
        // caught here.
        context.startActivity(intent);
    }

    /**
     * Returns null when the file cannot be opened; lines go into a HashSet, so duplicates collapse
     * and order is lost.
     */
    @Nullable
    public static HashSet<String> readLines(File file) {
        HashSet<String> lines = null;
        try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            if (file.isFile() && file.exists()) {
                lines = new HashSet<>();
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    lines.add(line);
                }
                bufferedReader.close();
            }
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A file with a line that is exactly "<html>" is treated as a page rather than a list, and
        // it yields an empty set.
        if (lines != null && lines.contains("<html>")) {
            lines = new HashSet<>();
        }
        return lines;
    }

    /**
     * Returns null when the text is not valid JSON or when its root is not an object.
     */
    public static JsonObject parseDocument(String source) {
        JsonObject document = null;
        try {
            document = JsonParser.parseString(source).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return document;
    }
}
