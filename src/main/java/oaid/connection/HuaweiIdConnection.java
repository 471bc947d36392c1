package oaid.connection;

import android.content.Context;

/**
 * Connection to the Huawei id service.
 */
public final class HuaweiIdConnection extends IdConnection {

    public HuaweiIdConnection(Context context) {
        super(context);
    }
}
