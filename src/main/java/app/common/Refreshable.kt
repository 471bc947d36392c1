package app.common

/** A target DispatchRunnable refreshes (its default kind). */
interface Refreshable {
    fun refresh()
}
