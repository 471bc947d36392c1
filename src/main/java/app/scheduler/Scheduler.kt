package app.scheduler

import app.telemetry.SourceAdapter

/** Hands out tasks and dispatches telemetry sources (HandlerScheduler). */
interface Scheduler {
    fun reportingAcquirerToken(label: String, flags: Int, preview: List<String>?, worksource: List<Any?>?): Task

    fun dispatch(source: SourceAdapter)
}

/** Runs blocks on its thread. */
interface TaskRunner {
    fun runOnHandler(block: () -> Unit)
}

/** Something a scheduler dispatches. */
interface SchedulerListener

/** Settings a scheduler hands to its tasks. */
open class SchedulerConfig

/** One task handed out by a scheduler. */
class Task(
    val label: String,
    val flags: Int,
    val preview: List<String>?,
    val worksource: List<Any?>?,
    val config: SchedulerConfig,
    val runner: TaskRunner,
)
