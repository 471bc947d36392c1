/*
 * Bridges scheduler listener calls to a telemetry callback: each processEvents call invokes the
 * wrapped callback once, with no arguments.
 */
package app.telemetry;

import app.callback.UnitCallback;
import app.scheduler.SchedulerListener;

public final class SourceAdapter implements SchedulerListener {

    public final UnitCallback source;

    public SourceAdapter(TelemetryCallback source) {
        this.source = source;
    }

    /** Lets the source handle its pending events. */
    public void processEvents() {
        source.invoke();
    }

}
