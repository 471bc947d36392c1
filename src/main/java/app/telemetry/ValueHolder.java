package app.telemetry;

/**
 * Mutable box for one Payload; value stays null until assigned.
 */
public final class ValueHolder<T extends Payload> {

    public T value;
}
