/*
 * Holds one shared pool: five core threads, a 100-slot queue, then up to 100 threads, with
 * RejectionLogHandler for overflow.
 */
package app.game;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadExecutor {
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 100, 50, TimeUnit.SECONDS, new ArrayBlockingQueue(100), new RejectionLogHandler());
}
