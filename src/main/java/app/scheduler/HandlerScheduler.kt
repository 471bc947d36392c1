/*
 * Creates tasks that carry a sorted copy of their preview list and keeps each one, and runs
 * callbacks, including event processing for a source adapter, either posted to a Handler on the
 * given looper or synchronously on the caller when no looper was supplied.
 */
package app.scheduler

import android.os.Handler
import android.os.Looper
import app.telemetry.SourceAdapter

/**
 * Scheduler that dispatches callbacks through a Handler on the given Looper,
 * or runs them directly when no Looper is given.
 */
class HandlerScheduler(
    config: SchedulerConfig,
    looper: Looper?,
) : TaskRunner, Scheduler {
    private val config: SchedulerConfig = config
    private val handler: Handler? =
        looper?.let { Handler(it) }
    /**
     * Each task created by reportingAcquirerToken is appended here.
     */
    private val tasks = ArrayList<Task>()

    override fun reportingAcquirerToken(
        label: String,
        flags: Int,
        preview: List<String>?,
        worksource: List<Any?>?,
    ): Task {
        // For example ["b","a"] becomes ["a","b"]; null stays null, and lists of zero or one
        // element are copied unchanged.
        val sortedPreview: List<String>? =
            when {
                preview == null -> null
                preview.size <= 1 -> preview.toList()
                else -> {
                    val arr = preview.toTypedArray()
                    if (arr.size > 1) arr.sort()
                    arr.asList()
                }
            }

        return Task(
            label = label,
            flags = flags,
            preview = sortedPreview,
            worksource = worksource,
            config = config,
            runner = this,
        ).also { tasks.add(it) }
    }

    override fun dispatch(source: SourceAdapter) {
        runOnHandler { source.processEvents() }
    }

    /**
     * Runs [block] on the handler thread if available, otherwise runs directly.
     */
    override fun runOnHandler(block: () -> Unit) {
        val h = handler
        if (h == null) {
            block()
        } else {
            // Posting returns at once and block runs later on the looper's thread, so dispatch
            // does not wait for processEvents to finish.
            h.post(CallbackRunnable(block))
        }
    }

    private class CallbackRunnable(
        private val callback: () -> Unit,
    ) : Runnable {
        override fun run() {
            callback()
        }
    }
}
