package app.game2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.b0_2;
import com.blankj.utilcode.util.d0_2;
import com.blankj.utilcode.util.d_2;
import com.blankj.utilcode.util.f_2;
import com.blankj.utilcode.util.h_2;
import com.blankj.utilcode.util.n_2;
import com.blankj.utilcode.util.p_2;
import com.blankj.utilcode.util.w_2;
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

import app.telemetry.FileConfig;

import v3.q_2;
import v3.s_2;

/**
 * Static helpers for device id, channel, reporting, files and URLs.
 */
public final class AppHelper {
    public static int udidState;
    public static ByteArrayInputStream udidStream;
    /**
     * Computed once when the class first loads.
     */
    public final static String udid = getUDID();

    // 读取缓存的设备唯一标识，没有时根据 android_id 生成
    private static String getUDID() {
        // Double-checked so that only one thread reads or generates the id.
        if (f_2.a == null) {
            synchronized (f_2.class) {
                if (f_2.a == null) {
                    String cached = d0_2.d().a.getString("KEY_UDID", null);
                    if (cached != null) {
                        f_2.a = cached;
                        return f_2.a;
                    }
                    try {
                        String androidId = Settings.Secure.getString(b0_2.a().getContentResolver(), "android_id");
                        // This specific value is treated the same as no android_id.
                        if ("9774d56d682e549c".equals(androidId) || androidId == null) {
                            androidId = "";
                        }
                        if (!TextUtils.isEmpty(androidId)) {
                            return f_2.a("2", androidId);
                        }
                    } catch (Exception e) {
                    }
                    // Reached when android_id is empty or reading it throws.
                    return f_2.a("9", "");
                }
            }
        }
        return f_2.a;
    }
    /**
     * Expects a 40-byte tail: 8 '$' followed by a 32-character channel. For a 1000-byte file the
     * read starts at offset 960. A file shorter than 40 bytes seeks to a negative offset, which
     * throws IOException and leads to the cached value.
     */
    public static String readApkChannel(String channel) {
        String exceptionMessage = null;
        try {
            File file = new File(channel);
            RandomAccessFile accessFile = new RandomAccessFile(file, "r");
            long fileLen = accessFile.length();
            int four = 40;
            final byte[] dst = new byte[four];
            accessFile.seek(fileLen - four);
            accessFile.readFully(dst);
            String trim = new String(dst, StandardCharsets.UTF_8);
            if (trim.startsWith("$$$$$$$$")) {
                String s = trim.substring(8, 40);
                // A channel read from the file is cached, so later failed reads can return it.
                CacheStore.putCache("apkChannel", s);
                exceptionMessage = s;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (w_2.c(exceptionMessage)) {
            exceptionMessage = (String) CacheStore.getCache("apkChannel", "");
        }
        return exceptionMessage;
    }
    /**
     * Fields are filled in order. An exception stops at that field, logs it, and the partial JSON
     * is still returned.
     */
    public static String buildReportJson() {
        JsonMap json = new JsonMap();
        try {
            json.set("userId", p_2.a(CacheStore.getUser()) ? "未登录" : CacheStore.getUser().getId());
            json.set("userMobile", p_2.a(CacheStore.getUser()) ? "未登录" : CacheStore.getUser().getMobile());
            json.set("userPhone", p_2.a(CacheStore.getUser()) ? "未登录" : CacheStore.getUser().getPhone());
            json.set("boxId", w_2.b(R.string.boxId));
            json.set("providerId", w_2.b(R.string.provider_id));
            json.set("channelId", CacheStore.getCache("apkChannel", "未获得"));
            json.set("boxUrl", FileConfig.formatUrl("https://h5box.example"));
            json.set("boxApi", FileConfig.formatUrl("https://sandbox.api.example/api/"));
            json.set("boxDataApi", FileConfig.formatUrl("https://data.api.example/api/"));
            json.set("appName", d_2.b());
            json.set("versionCode", d_2.d());
            json.set("packageName", b0_2.a().getPackageName());
            json.set("modelRelease", Build.VERSION.RELEASE);
            json.set("modelSDKINT", Build.VERSION.SDK_INT);
            json.set("deviceId", CacheStore.getDeviceId());
            json.set("signaturesSHA256", d_2.c(b0_2.a().getPackageName(), "SHA256").get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    public static void saveMapEntries(String fileName, HashSet<String> keys) {
        try {

            for (String key : keys) {
                h_2.b(h_2.e(fileName + key));

                n_2.b("MAP:" + fileName + key);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for a malformed URL or an I/O error, and -1 when the server sends no length.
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
            // Asks for an uncompressed response so Content-Length matches the actual file size.
            con.setRequestProperty("Accept-Encoding", "identity");
            long size = con.getContentLengthLong();
            con.disconnect();
            return size;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static q_2 toGameParams(Game game) {
        q_2 gameParam = new q_2();
        // A fake id, when present, is sent in place of the real one.
        gameParam.b("gameId", game.getFakeGameId() != null ? game.getFakeGameId() : game.getGameId());
        gameParam.b("source", game.getSource());
        gameParam.b("linkUrl", game.getLinkUrl());
        gameParam.b("gameName", game.getGameName());
        gameParam.b("startUrl", game.getStartUrl());
        gameParam.b("gameIcon", game.getGameIcon());
        return gameParam;
    }

    public static void openUrl(Context context, String url) {
        if (url.startsWith("www.")) {
            url = "http://" + url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            n_2.b("网址错误");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    @Nullable
    public static HashSet<String> readLines(File file) {
        HashSet<String> lines = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            if (file.isFile() && file.exists()) {
                lines = new HashSet<>();
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    lines.add(lineTxt);
                }
                bufferedReader.close();
            }
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A line exactly equal to "<html>" makes the whole result empty, not null.
        if (lines != null && lines.contains("<html>")) {
            lines = new HashSet<>();
        }
        return lines;
    }

    /**
     * Returns null if parsing throws.
     */
    public static q_2 parseDocument(String source) {
        q_2 document = null;
        try {
            document = s_2.b(source).a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return document;
    }
}
