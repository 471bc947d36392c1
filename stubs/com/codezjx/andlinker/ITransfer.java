package com.codezjx.andlinker;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for AndLinker's ITransfer (com.codezjx.library:andlinker, not served): the remote
 * service's Binder interface. A call names the interface and method and carries its arguments;
 * the reply carries the result.
 */
public interface ITransfer extends IInterface {
    String DESCRIPTOR = "com.codezjx.andlinker.ITransfer";
    int EXECUTE = IBinder.FIRST_CALL_TRANSACTION;
    int REGISTER = EXECUTE + 1;
    int UNREGISTER = EXECUTE + 2;

    Object execute(String service, String method, Object[] args) throws RemoteException;

    void register(IBinder callback) throws RemoteException;

    void unRegister(IBinder callback) throws RemoteException;

    /** The client side, writing each call into a Binder transaction. */
    final class Proxy implements ITransfer {
        private final IBinder remote;

        private Proxy(IBinder remote) {
            this.remote = remote;
        }

        public static ITransfer asInterface(IBinder binder) {
            // A null binder throws here, unlike an AIDL-generated asInterface, which returns null
            // for it.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITransfer ? (ITransfer) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public Object execute(String service, String method, Object[] args) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(service);
                data.writeString(method);
                data.writeArray(args);
                remote.transact(EXECUTE, data, reply, 0);
                reply.readException();
                return reply.readValue(getClass().getClassLoader());
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public void register(IBinder callback) throws RemoteException {
            send(REGISTER, callback);
        }

        @Override
        public void unRegister(IBinder callback) throws RemoteException {
            send(UNREGISTER, callback);
        }

        private void send(int code, IBinder callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(callback);
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }
}
