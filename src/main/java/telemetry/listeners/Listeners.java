package telemetry.listeners;

import telemetry.log.Logger;

/**
 * Listeners a tracker config can take.
 */
public final class Listeners {
    public static final Logger defaultLogger = new Logger();

    private Listeners() {
    }
}
