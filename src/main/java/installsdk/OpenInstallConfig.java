package installsdk;

import android.content.Context;

import installsdk.api.OpenInstallOptions;

/**
 * What init gave the install SDK: the app context, the app key from the manifest and the options.
 */
public final class OpenInstallConfig {
    public static final OpenInstallConfig INSTANCE = new OpenInstallConfig();

    public Context applicationContext;
    public String appKey;
    public OpenInstallOptions options;

    private OpenInstallConfig() {
    }
}
