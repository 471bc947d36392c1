/*
 * Gets the OAID from the SDK by reflection and answers its listener interface with a dynamic
 * proxy. isSupported checks that both SDK classes load. requestOaid builds the proxy and starts
 * the SDK with it, and each id the proxy finds goes through save into OaidHelper.oaid and the
 * "ks_oaid" preferences. findMethod and save are shared with HmsOaidHelper. Empty ids are dropped,
 * so an id kept earlier stays in place.
 */
package oaid.vendor;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import oaid.OaidHelper;
import oaid.prefs.SharedPrefsHelper;

/**
 * OAID through the MSA SDK, when the app carries it: the SDK answers a listener later.
 */
public final class MsaOaidHelper {
    private static final String HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String LISTENER = "com.bun.miitmdid.interfaces.IIdentifierListener";

    private MsaOaidHelper() {
    }

    public static boolean isSupported() {
        try {
            Class.forName(HELPER);
            Class.forName(LISTENER);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void requestOaid(Context context) {
        try {
            Class<?> listenerType = Class.forName(LISTENER);
            // The listener gets the id supplier among its arguments; its getOAID gives the id.
            Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                    (proxy, method, args) -> {
                        // Object methods called on the proxy are answered here so that they never
                        // reach the id handling: equals compares identity, hashCode is the
                        // identity hash, and any other method returns a fixed name.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "MsaListener";
                        }
                        // Every non-null argument with a public no-argument getOAID is read, so
                        // the handler need not know where the supplier sits among the arguments;
                        // the handler then returns null.
                        for (Object arg : args == null ? new Object[0] : args) {
                            Method getOaid = arg == null ? null : findMethod(arg.getClass(), "getOAID");
                            if (getOaid != null) {
                                save(context, (String) getOaid.invoke(arg));
                            }
                        }
                        return null;
                    });
            // The SDK is started with the context, true and the proxy. Reflection or call errors
            // are printed and leave the id unset.
            Class.forName(HELPER).getMethod("InitSdk", Context.class, boolean.class, listenerType)
                    .invoke(null, context, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when the public no-argument method is missing, which lets
     * callers skip arguments that have none.
     */
    static Method findMethod(Class<?> type, String name) {
        try {
            return type.getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** Keeps a non-empty id as OaidHelper keeps its own: in memory and under "ks_oaid". */
    static void save(Context context, String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            OaidHelper.oaid = oaid;
            SharedPrefsHelper.putString(context, "ks_oaid", oaid);
        }
    }
}
