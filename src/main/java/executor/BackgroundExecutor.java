package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's one executor for short background work (box-update checks, cache lists).
 */
public final class BackgroundExecutor {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public static Executor get() {
        return EXECUTOR;
    }
}
