package app.telemetry;

import app.callback.UnitCallback;

/**
 * A telemetry source's callback, run when a scheduler dispatches the source.
 */
public interface TelemetryCallback extends UnitCallback {
}
