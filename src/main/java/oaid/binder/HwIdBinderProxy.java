/*
 * Wraps the id service binder and makes no-argument calls through IdBinderProxy.transact. It reads
 * a string for the OAID or an int for the flag, then recycles the reply Parcel.
 */
package oaid.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reads the OAID and the limit-tracking flag from the Huawei/Honor id service binder.
 */
public final class HwIdBinderProxy {
    /**
     * Written as the interface token of each call; the service checks it against its own
     * interface.
     */
    private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
    private final IBinder binder;

    public HwIdBinderProxy(IBinder binder) {
        this.binder = binder;
    }

    public String getOaid() throws RemoteException {
        // Transaction code 1 returns the OAID string.
        Parcel reply = IdBinderProxy.transact(binder, DESCRIPTOR, 1);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    public boolean getStatus() throws RemoteException {
        // Transaction code 2 returns the flag as an int; any nonzero value means true.
        Parcel reply = IdBinderProxy.transact(binder, DESCRIPTOR, 2);
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }
}
