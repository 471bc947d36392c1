package installsdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The install SDK's worker thread.
 */
public final class TaskExecutor {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
