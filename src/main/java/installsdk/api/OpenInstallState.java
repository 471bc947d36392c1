package installsdk.api;

/**
 * Whether the install SDK has been initialised in this process.
 */
public final class OpenInstallState {
    public static boolean initialized;

    private OpenInstallState() {
    }
}
