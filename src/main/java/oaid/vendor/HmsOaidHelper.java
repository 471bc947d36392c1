/*
 * Reads the advertising id by reflection on the HMS identifier client, so the app builds without
 * that library. isSupported only checks that the client class loads. requestOaid looks the id up
 * on a new thread and hands it to MsaOaidHelper.save, which keeps non-empty ids.
 */
package oaid.vendor;

import android.content.Context;

/**
 * OAID through the HMS ads identifier SDK, when the app carries it; asked on its own thread.
 */
public final class HmsOaidHelper {
    private static final String CLIENT = "com.huawei.hms.ads.identifier.AdvertisingIdClient";

    private HmsOaidHelper() {
    }

    public static boolean isSupported() {
        try {
            Class.forName(CLIENT);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void requestOaid(Context context) {
        // Nothing is returned to the caller; the id appears later in OaidHelper.oaid and the
        // preferences. Any failure, including a null info object, is only printed.
        new Thread(() -> {
            try {
                Object info = Class.forName(CLIENT).getMethod("getAdvertisingIdInfo", Context.class)
                        .invoke(null, context);
                MsaOaidHelper.save(context, (String) MsaOaidHelper.findMethod(info.getClass(), "getId").invoke(info));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
