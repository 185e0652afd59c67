// Stand-in for the maker's unpublished net.vallavan.logger library: writes every entry to logcat.
package net.vallavan.logger

import android.util.Log

class LogcatLogger : ILogger {

    override fun log(priority: Int, tag: String, message: String?, throwable: Throwable?) {
        val text = buildString {
            append(message ?: "null")
            if (throwable != null) append('\n').append(Log.getStackTraceString(throwable))
        }
        Log.println(priority, tag, text)
    }
}
