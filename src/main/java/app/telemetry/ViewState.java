package app.telemetry;

/**
 * What the view tracker keeps about one tracked view.
 */
public final class ViewState {
}
