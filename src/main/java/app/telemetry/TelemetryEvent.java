package app.telemetry;

/**
 * Something the tracker reports.
 */
public interface TelemetryEvent {
}
