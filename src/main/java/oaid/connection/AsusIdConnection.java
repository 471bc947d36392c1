package oaid.connection;

import android.content.Context;

/**
 * Connection to the Asus id service.
 */
public final class AsusIdConnection extends IdConnection {

    public AsusIdConnection(Context context) {
        super(context);
    }
}
