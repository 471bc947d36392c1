package installsdk.api;

/**
 * Options of the install SDK, made by a Builder; the app uses the defaults.
 */
public final class OpenInstallOptions {

    public OpenInstallOptions(Builder builder) {
    }

    public static final class Builder {
    }
}
