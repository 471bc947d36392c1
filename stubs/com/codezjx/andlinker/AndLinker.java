package com.codezjx.andlinker;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for AndLinker's client (com.codezjx.library:andlinker, not served): the connection to
 * a remote service in another app. The caller binds {@link #mServiceConnection} with an intent for
 * {@link #mPackageName} and {@link #mAction}; once bound, {@link #mTransferService} carries the
 * calls of a {@link RemoteInvocationHandler} proxy, and {@link #mCallback} is registered with the
 * remote side until it is unregistered on unbind.
 */
public final class AndLinker {
    public final Context mContext;
    public final String mPackageName;
    public final String mAction;
    public final Binder mCallback = new Binder();
    public ITransfer mTransferService;
    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mTransferService = ITransfer.Proxy.asInterface(service);
            try {
                mTransferService.register(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mTransferService = null;
        }
    };

    /** The client returns results as they come, so the call adapter factories are not used. */
    public AndLinker(Context context, String packageName, String action, List<?> callAdapterFactories) {
        this.mContext = context;
        this.mPackageName = packageName;
        this.mAction = action;
    }
}
