package oaid.connection;

import android.content.Context;

/**
 * Connection to the Lenovo id service.
 */
public final class LenovoIdConnection extends IdConnection {

    public LenovoIdConnection(Context context) {
        super(context);
    }
}
