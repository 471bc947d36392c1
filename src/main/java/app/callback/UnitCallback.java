package app.callback;

/**
 * A callback that takes and returns nothing.
 */
public interface UnitCallback {
    void invoke();
}
