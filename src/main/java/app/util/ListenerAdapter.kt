package app.util

/** A target of DispatchRunnable kind 6: hands the call to its outer handler. */
interface ListenerAdapter {
    val outer: Handler

    interface Handler {
        fun handle()
    }
}
