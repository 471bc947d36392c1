package oaid.connection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Connection to the Oppo/OnePlus id service, which asks for the caller's signature.
 */
public final class OppoIdConnection extends IdConnection {

    public OppoIdConnection(Context context) {
        super(context);
    }

    /** SHA-1 of the app's signing certificate in lower-case hex. */
    public String getSignature() throws Exception {
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
