/*
 * Handles tasks that DownloadExecutor cannot take by logging one line; the task is dropped and
 * execute returns without throwing.
 */
package app.game;

import com.blankj.utilcode.util.LogUtils;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class RejectionLogHandler implements RejectedExecutionHandler {
    @Override // java.util.concurrent.RejectedExecutionHandler
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        LogUtils.d("rename：拒绝了。。。");
    }
}
