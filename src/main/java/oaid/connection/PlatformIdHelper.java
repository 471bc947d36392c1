/*
 * Reads the OAID without binding to any service. Kind 1 calls getOAID on the system IdProviderImpl
 * class through reflection; any other kind queries the Meizu content provider. A missing class, a
 * missing provider, an empty result or any exception gives "".
 */
package oaid.connection;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.telemetry.FileConfig;

/**
 * OAID from the system itself: kind 1 Xiaomi/BlackShark (the system IdProvider), kind 0 Meizu
 * (the openid provider); "" where there is none.
 */
public final class PlatformIdHelper {
    private final Context context;
    private final int kind;

    public PlatformIdHelper(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public String getOaid() {
        try {
            if (kind == 1) {
                // The class is loaded by name at run time, so on systems that lack it a
                // ClassNotFoundException leads to "".
                Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
                Object oaid = provider.getMethod("getOAID", Context.class)
                        .invoke(provider.getDeclaredConstructor().newInstance(), context);
                return oaid == null ? "" : (String) oaid;
            }
            // "oaid" is passed as a selection argument with no selection clause; the provider
            // decides how to use it.
            try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.meizu.flyme.openidsdk/"),
                    null, null, new String[]{"oaid"}, null)) {
                // Reads the "value" column of the first row. A null cursor or a cursor with no
                // rows gives "".
                return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("value")) : "";
            }
        } catch (Exception e) {
            FileConfig.log("PlatformIdHelper", "getOAID fail: " + e);
            return "";
        }
    }
}
