package app.util;

/**
 * A value made on the first get, from that call's arguments, and then kept.
 */
public abstract class LazyHolder {
    private volatile Object value;

    /** kind: the number the holder was built with; the value does not depend on it. */
    public LazyHolder(int kind) {
    }

    public abstract Object create(Object[] args);

    public final Object get(Object... args) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create(args);
                }
            }
        }
        return value;
    }
}
