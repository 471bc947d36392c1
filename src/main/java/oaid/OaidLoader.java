/*
 * Runs on a worker thread started by OaidHelper.getOaid and picks how to fetch the OAID from the
 * upper-cased Build.MANUFACTURER. Some branches bind a vendor service and read the ID through a
 * binder, either with raw Parcel transactions or through proxy classes. Others query a vendor
 * content provider or delegate to a helper class. Manufacturers with no case get a fallback that
 * checks two system properties. Each branch publishes its result to OaidHelper.oaid. The tail then
 * saves a non-empty value under "ks_oaid" or sets OaidHelper.failed, and clears OaidHelper.loading
 * last.
 */
package oaid;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import java.util.Locale;

import oaid.binder.HwIdBinderProxy;
import oaid.binder.IdBinderProxy;
import oaid.connection.AsusIdConnection;
import oaid.connection.DefaultIdConnection;
import oaid.connection.HuaweiIdConnection;
import oaid.connection.LenovoIdConnection;
import oaid.connection.OppoIdConnection;
import oaid.connection.PlatformIdHelper;
import oaid.connection.SamsungIdConnection;

import oaid.prefs.SharedPrefsHelper;

import app.telemetry.FileConfig;

/**
 * 子线程异步加载OAID任务，根据厂商自动适配接入方案
 */

public final class OaidLoader implements Runnable {

    /**
     * Used for provider queries and to build the connection helpers; service branches bind and
     * unbind through each helper's own context field.
     */
    public final Context context;

    /**
     * @param context android.content.Context
     */
    public OaidLoader(Context context) {
        this.context = context;
    }

    /**
     * 子线程异步加载OAID任务，根据厂商自动适配接入方案
     */
    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        // Locale.ROOT keeps the case mapping independent of the device language; under a Turkish
        // locale, "xiaomi" would not upper-case to "XIAOMI" and would miss its case.
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        // Filled only by branches that talk to a service or provider inline; delegating branches
        // write OaidHelper.oaid directly and ignore it.
        String oaid = "";
        switch (manufacturer) {
            case "FERRMEOS":
            case "SSUI":
            case "ZTE":
                // The same DefaultIdConnection route that the default branch uses when a matching
                // system property is found.
                OaidHelper.oaid = new DefaultIdConnection(context).getOaid();
                break;
            case "HUAWEI":
            case "HONOR": {
                /*
                 * 华为、荣耀：绑定 OPENIDS_SERVICE 服务 <p>
                 * <b>IPC Service</b>
                 */
                HuaweiIdConnection huawei = new HuaweiIdConnection(context);
                Context serviceContext = huawei.context;
                try {
                    Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                    intent.setPackage("com.huawei.hwid");
                    ServiceConnection serviceConnection = huawei.serviceConnection;
                    // bindService returns false when the service cannot be found or bound; the
                    // else branch then gives an empty result without waiting for a binder.
                    if (serviceContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                        try {
                            // take() blocks this worker thread until a binder is placed in
                            // binderQueue, with no timeout, so the whole load waits as long as the
                            // connection takes.
                            IBinder binder = huawei.binderQueue.take();
                            HwIdBinderProxy proxy = new HwIdBinderProxy(binder);
                            oaid = proxy.getOaid();
                            FileConfig.log("HWDeviceIDHelper", "getOAID oaid:" + oaid + "--boos:" + proxy.getStatus());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Unbinding in finally releases the binding whether the read succeeded
                            // or threw.
                            serviceContext.unbindService(serviceConnection);
                        }
                    } else {
                        oaid = "";
                    }
                } catch (Exception e) {
                    FileConfig.log("HWDeviceIDHelper", "getOAID hw service not found");
                    e.printStackTrace();
                }
                // Publishes whatever the branch reached, including "" or null; the tail treats
                // both as failure.
                OaidHelper.oaid = oaid;
                break;
            }
            case "OPPO":
            case "ONEPLUS": {
                /*
                 * OPPO & 一加：绑定 IdentifyService 服务 <p>
                 * <b>IPC Service</b>
                 */
                OppoIdConnection oppo = new OppoIdConnection(context);
                Context serviceContext = oppo.context;
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.heytap.openid",
                            "com.heytap.openid.IdentifyService"));
                    intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                    ServiceConnection serviceConnection = oppo.serviceConnection;
                    // The result is kept in a variable so it can be logged before branching.
                    boolean bound = serviceContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    FileConfig.log("OppoDeviceIDHelper", "getOAID isBin=" + bound);
                    if (bound) {
                        try {
                            IBinder binder = oppo.binderQueue.take();
                            String packageName = serviceContext.getPackageName();
                            String signature = oppo.getSignature();
                            // Pooled Parcels, returned with recycle() in the finally below even
                            // when the transaction throws.
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                // The request is the interface token, then the caller's package
                                // name and signature, then an ID-type string, sent as transaction
                                // code 1.
                                data.writeInterfaceToken("com.heytap.openid.IOpenID");
                                data.writeString(packageName);
                                data.writeString(signature);
                                data.writeString("OUID");
                                binder.transact(1, data, reply, 0);
                                // readException rethrows any exception reported by the remote side
                                // before the string is read.
                                reply.readException();
                                oaid = reply.readString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed transaction leaves null rather than "", and the later
                                // emptiness check treats both alike.
                                oaid = null;
                            } finally {
                                data.recycle();
                                reply.recycle();
                            }
                            FileConfig.log("OppoDeviceIDHelper", "getOAID oaid" + oaid);
                        } catch (Exception e) {
                            // Reached when take() is interrupted, for example; the result becomes
                            // "".
                            oaid = "";
                            e.printStackTrace();
                        } finally {
                            serviceContext.unbindService(serviceConnection);
                        }
                    } else {
                        oaid = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FileConfig.log("OppoDeviceIDHelper", "getOAID service not found");
                }
                OaidHelper.oaid = oaid;
                break;
            }
            case "VIVO": {
                /*
                 * vivo：查询 IdentifierId 内容提供者 <p>
                 * <b>Provider</b>
                 */
                Cursor cursor = null;
                try {
                    // Reads the first row's "value" column; a null or empty cursor leaves oaid as
                    // "".
                    Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        // getColumnIndex returns -1 if the cursor has no "value" column.
                        int columnIndex = cursor.getColumnIndex("value");
                        oaid = cursor.getString(columnIndex);
                        FileConfig.log("VivoDeviceIDHelper", "getOAID oaid:" + oaid);
                    }
                } catch (Exception e) {
                    FileConfig.log("VivoDeviceIDHelper", "getOAID fail");
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            // Guarded so a failing close cannot escape run(), which would skip the
                            // bookkeeping that clears loading.
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                OaidHelper.oaid = oaid;
                break;
            }
            case "XIAOMI":
            case "BLACKSHARK":
                // 小米&黑鲨
                OaidHelper.oaid = new PlatformIdHelper(context, 1).getOaid();
                break;
            case "LENOVO":
            case "MOTOROLA": {
                /*
                 * 联想&摩托罗拉：绑定 DeviceidService 服务 <p>
                 * <b>IPC Service</b>
                 */
                LenovoIdConnection lenovo = new LenovoIdConnection(context);
                Context serviceContext = lenovo.context;
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.zui.deviceidservice",
                            "com.zui.deviceidservice.DeviceidService");
                    ServiceConnection serviceConnection = lenovo.serviceConnection;
                    if (serviceContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                        try {
                            IBinder binder = lenovo.binderQueue.take();
                            // This request carries only the interface token, sent as transaction
                            // code 1 with no arguments.
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                                binder.transact(1, data, reply, 0);
                                reply.readException();
                                oaid = reply.readString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                oaid = null;
                            } finally {
                                reply.recycle();
                                data.recycle();
                            }
                            FileConfig.log("LenovoDeviceIDHelper", "getOAID oaid:" + oaid);
                        } catch (Exception e) {
                            // Interruption of take() or another failure here gives "".
                            oaid = "";
                            e.printStackTrace();
                        } finally {
                            serviceContext.unbindService(serviceConnection);
                        }
                    } else {
                        oaid = "";
                    }
                } catch (Exception e) {
                    FileConfig.log("LenovoDeviceIDHelper", "getOAID Lenovo service not found");
                    e.printStackTrace();
                }
                OaidHelper.oaid = oaid;
                break;
            }
            case "MEIZU":
                // 魅族
                OaidHelper.oaid = new PlatformIdHelper(context, 0).getOaid();
                break;
            case "SAMSUNG": {
                /*
                 * 三星：绑定 DeviceIdService 服务 <p>
                 * <b>IPC Service</b>
                 */
                SamsungIdConnection samsung = new SamsungIdConnection(context);
                Context serviceContext = samsung.context;
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.samsung.android.deviceidservice",
                            "com.samsung.android.deviceidservice.DeviceIdService");
                    ServiceConnection serviceConnection = samsung.serviceConnection;
                    if (serviceContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                        try {
                            IBinder binder = samsung.binderQueue.take();
                            // The same proxy class as the Asus branch, built with 1 here and 0
                            // there.
                            oaid = new IdBinderProxy(binder, 1).getOaid();
                            FileConfig.log("SamsungDeviceIDHelper", "getOAID oaid:" + oaid);
                        } catch (Exception e) {
                            // Unlike the OPPO and Lenovo branches, this catch leaves oaid as it
                            // was, normally "".
                            e.printStackTrace();
                        } finally {
                            serviceContext.unbindService(serviceConnection);
                        }
                    } else {
                        oaid = "";
                    }
                } catch (Exception e) {
                    FileConfig.log("SamsungDeviceIDHelper", "getOAID service not found");
                    e.printStackTrace();
                }
                OaidHelper.oaid = oaid;
                break;
            }
            case "NUBIA":
                /*
                 * 努比亚：调用 identity 内容提供者 <p>
                 * <b>ContentProvider</b>
                 */
                try {
                    Uri uri = Uri.parse("content://cn.nubia.identity/identity");
                    // If no provider is registered for this authority, the resulting exception
                    // reaches the outer catch and oaid stays "".
                    ContentProviderClient client = context.getContentResolver().
                            acquireContentProviderClient(uri);
                    BaseBundle bundle;
                    try {
                        // The client is closed in finally even when the call throws.
                        bundle = client.call("getOAID", null, null);
                    } finally {
                        client.close();
                    }
                    if (bundle != null) {
                        // Only code 0 takes the "id" entry; any other code, or a missing one
                        // (default -1), leaves oaid empty, but the message is still logged.
                        if (bundle.getInt("code", -1) == 0) {
                            oaid = bundle.getString("id");
                        }
                        // The bundle's "message" string is included in the log whatever the code
                        // was.
                        FileConfig.log("NubiaDeviceIDHelper", "getOAID oaid:" + oaid + "faledMsg:" + bundle.getString("message"));
                    } else {
                        oaid = "";
                    }
                } catch (Exception e) {
                    FileConfig.log("NubiaDeviceIDHelper", "getOAID fail");
                    e.printStackTrace();
                }
                OaidHelper.oaid = oaid;
                break;
            case "ASUS": {
                /*
                 * 华硕：绑定 SupplementaryDID 服务 <p>
                 * <b>IPC Service</b>
                 */
                AsusIdConnection asus = new AsusIdConnection(context);
                Context serviceContext = asus.context;
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.asus.msa.action.ACCESS_DID");
                    intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID",
                            "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
                    ServiceConnection serviceConnection = asus.serviceConnection;
                    if (serviceContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                        try {
                            IBinder binder = asus.binderQueue.take();
                            // Reads through the shared proxy class with argument 0.
                            oaid = new IdBinderProxy(binder, 0).getOaid();
                            FileConfig.log("ASUSDeviceIDHelper", "getOAID oaid:" + oaid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Unbinding here runs whether the proxy read succeeded or threw.
                            serviceContext.unbindService(serviceConnection);
                        }
                    } else {
                        oaid = "";
                    }
                } catch (Exception e) {
                    FileConfig.log("ASUSDeviceIDHelper", "getOAID asus service not found;");
                    e.printStackTrace();
                }
                OaidHelper.oaid = oaid;
                break;
            }
            default:
                String key = "ro.build.freeme.label";
                // getSystemProperty yields "unknown" for an unset property and null on reflection
                // failure; TextUtils.isEmpty covers the null case.
                String value = OaidHelper.getSystemProperty(key);
                boolean freemeOrSsui;
                // The first property must equal FREEMEOS ignoring case; for any other value the
                // second property is checked.
                if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("FREEMEOS")) {
                    freemeOrSsui = true;
                } else {
                    key = "ro.ssui.product";
                    value = OaidHelper.getSystemProperty(key);
                    // The second property only needs a value other than "unknown"; a value of "x"
                    // makes this true.
                    freemeOrSsui = !TextUtils.isEmpty(value) && !value.equalsIgnoreCase("unknown");
                }
                // When neither property matches, OaidHelper.oaid is left untouched.
                if (freemeOrSsui) {
                    OaidHelper.oaid = new DefaultIdConnection(context).getOaid();
                }
                break;
        }
        // Logs the elapsed milliseconds since the start of run().
        FileConfig.log("OAIDHelper", "time:" + (System.currentTimeMillis() - start));
        FileConfig.log("OAIDHelper", "manufacturer:" + manufacturer + "--OAID:" + OaidHelper.oaid);
        // A null or empty result sets failed so getOaid never restarts the loader; a non-empty one
        // is stored under the key getOaid reads on the next call.
        if (TextUtils.isEmpty(OaidHelper.oaid)) {
            OaidHelper.failed = true;
        } else {
            // 成功拿到OAID结果存储到本地
            SharedPrefsHelper.putString(context, "ks_oaid", OaidHelper.oaid);
        }
        // Cleared only after oaid and failed are written, so a caller never sees loading false
        // while failed is still unset after an empty result.
        OaidHelper.loading = false;
    }
}
