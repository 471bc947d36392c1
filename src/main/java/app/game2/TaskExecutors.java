package app.game2;

import com.blankj.utilcode.util.n_2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import t7.a0_2;
import t7.p_2;

/**
 * Holds one shared executor built once, when the class first loads.
 */
public final class TaskExecutors {
    public final static a0_2 taskExecutor;
    static {
        // Only 2 core threads; extra threads up to 10 start only after the 50-slot queue is full.
        // Beyond 60 pending tasks, new ones are logged and dropped, and extra threads idle for 50
        // s are released.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(2, 10, 50, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(50), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                n_2.b("拒绝了。。。");
            }
        });
        p_2 executorFactory = new p_2();
        executorFactory.a = threadPoolExecutor;
        a0_2 taskExecutor1 = new a0_2();
        a0_2.a_2 builder = new a0_2.a_2(taskExecutor1);
        builder.a = executorFactory;
        taskExecutor = new a0_2(builder);
    }

}
