package oaid.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reads the OAID from a vendor id service binder: kind 1 Samsung, kind 0 Asus, kind 2 the MSA
 * service of ZTE/Freeme/SSUI.
 */
public final class IdBinderProxy {
    private final IBinder binder;
    private final String descriptor;
    private final int code;

    public IdBinderProxy(IBinder binder, int kind) {
        this.binder = binder;
        this.descriptor = kind == 1 ? "com.samsung.android.deviceidservice.IDeviceIdService"
                : kind == 2 ? "com.bun.lib.MsaIdInterface" : "com.asus.msa.SupplementaryDID.IDidAidlInterface";
        this.code = kind == 1 ? 1 : 3;
    }

    public String getOaid() throws RemoteException {
        Parcel reply = transact(binder, descriptor, code);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    /** Sends a call with no arguments; the reply, read past its exception header, is the caller's to recycle. */
    static Parcel transact(IBinder binder, String descriptor, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
