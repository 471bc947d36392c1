package installsdk;

import installsdk.model.InstallData;

/**
 * Receives the install parameters; data is null when they could not be had.
 */
public abstract class InstallAdapter {
    public abstract void onInstall(InstallData data);
}
