// Stand-in for the maker's unpublished net.vallavan.logger library: the interface every logger
// added with Logger.addLogger implements (LogcatLogger here, the app's FirebaseCrashlyticsLogger).
package net.vallavan.logger

interface ILogger {

    /** [priority] is one of android.util.Log.VERBOSE..ASSERT. */
    fun log(priority: Int, tag: String, message: String?, throwable: Throwable?)

    /** Flush and release; called from Logger.onTerminate(). */
    fun onTerminate() {}
}
