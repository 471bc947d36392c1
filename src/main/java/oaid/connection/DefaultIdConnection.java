/*
 * Binds to the MSA service with the caller's package name as an extra, and waits for the binder in
 * the inherited binderQueue. It reads the OAID through IdBinderProxy kind 2 and unbinds
 * afterwards. Every failure yields "".
 */
package oaid.connection;

import android.content.Context;
import android.content.Intent;

import oaid.binder.IdBinderProxy;

import app.telemetry.FileConfig;

/**
 * Connection to the MSA id service of ZTE, Freeme and SSUI systems; "" where there is none.
 */
public final class DefaultIdConnection extends IdConnection {

    public DefaultIdConnection(Context context) {
        super(context);
    }

    public String getOaid() {
        Intent intent = new Intent("com.bun.msa.action.bindto.service");
        intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
        intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
        try {
            // bindService returns false when the service cannot be found or bound; in that case
            // there is nothing to unbind.
            if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                return "";
            }
            try {
                // take() waits with no timeout. onServiceConnected is delivered on the main
                // thread, so calling this method from the main thread would never return.
                return new IdBinderProxy(binderQueue.take(), 2).getOaid();
            } finally {
                // Unbinding happens whether or not reading the OAID succeeded.
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            // Any exception, including an interrupt during take() or a RemoteException, is logged
            // and turned into "".
            FileConfig.log("MsaDeviceIDHelper", "getOAID fail: " + e);
            return "";
        }
    }
}
