package telemetry.log;

import telemetry.core.TrackerEntry;

/**
 * The logger of the shared tracker: the one its config set, else the default.
 */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger get() {
        return TrackerEntry.sdk.logger;
    }
}
