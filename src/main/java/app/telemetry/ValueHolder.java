package app.telemetry;

/**
 * Mutable box for one value; value stays null until assigned.
 */
public final class ValueHolder<T> {

    public T value;
    /** True while value holds something set (null included). */
    public boolean present;
}
