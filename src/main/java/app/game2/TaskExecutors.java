/*
 * Builds one OkHttpClient whose dispatcher runs calls on a bounded pool of 2 to 10 threads with a
 * 50-slot queue.
 */
package app.game2;

import com.blankj.utilcode.util.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Holds one shared HTTP client built once, when the class first loads.
 */
public final class TaskExecutors {
    public final static OkHttpClient httpClient;
    static {
        // Idle threads above the core two end after 50 seconds; a task that arrives while all 10
        // threads are busy and 50 are queued goes to the handler below, which only logs.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(2, 10, 50, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(50), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                LogUtils.d("拒绝了。。。");
            }
        });
        Dispatcher dispatcher = new Dispatcher(threadPoolExecutor);
        OkHttpClient baseClient = new OkHttpClient();
        OkHttpClient.Builder builder = baseClient.newBuilder();
        builder.dispatcher(dispatcher);
        httpClient = builder.build();
    }

}
