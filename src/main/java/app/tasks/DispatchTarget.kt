package app.tasks

/** A job DispatchRunnable kind 0 runs. */
interface DispatchTarget {
    fun execute()
}
