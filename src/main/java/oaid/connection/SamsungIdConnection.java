package oaid.connection;

import android.content.Context;

/**
 * Connection to the Samsung id service.
 */
public final class SamsungIdConnection extends IdConnection {

    public SamsungIdConnection(Context context) {
        super(context);
    }
}
