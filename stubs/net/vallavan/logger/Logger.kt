// Stand-in for the maker's unpublished net.vallavan.logger library: a fan-out logger. Every call goes
// to all loggers added with addLogger; lazy messages are built only when at least one is added.
package net.vallavan.logger

import android.util.Log
import net.vallavan.ContextHelper
import java.util.concurrent.CopyOnWriteArrayList

object Logger {

    private val loggers = CopyOnWriteArrayList<ILogger>()

    internal val isActive: Boolean get() = loggers.isNotEmpty()

    fun addLogger(logger: ILogger) {
        // snack() needs the activity in front; loggers are added early in Application.onCreate,
        // so activity tracking starts (for this application) before the first activity.
        ContextHelper.getApplication()
        loggers.addIfAbsent(logger)
    }

    fun onTerminate() {
        loggers.forEach { it.onTerminate() }
        loggers.clear()
    }

    internal fun log(priority: Int, tag: String, message: String?, throwable: Throwable? = null) {
        loggers.forEach { it.log(priority, tag, message, throwable) }
    }

    fun e(t: Throwable) = log(Log.ERROR, callerTag(), t.message ?: t.toString(), t)

    fun e(message: String) = log(Log.ERROR, callerTag(), message)

    fun d(message: String) = log(Log.DEBUG, callerTag(), message)

    fun d(tag: String, message: String) = log(Log.DEBUG, tag, message)

    @JvmName("logvTagged")
    fun logv(tag: Any, message: () -> String?) = lazyLog(Log.VERBOSE, tagOf(tag), message)

    fun Any.logv(message: () -> String?) = lazyLog(Log.VERBOSE, tagOf(this), message)

    fun Any.logd(message: () -> String?) = lazyLog(Log.DEBUG, tagOf(this), message)

    fun Any.logw(message: () -> String?) = lazyLog(Log.WARN, tagOf(this), message)

    fun Any.loge(message: () -> String?) = lazyLog(Log.ERROR, tagOf(this), message)

    private fun lazyLog(priority: Int, tag: String, message: () -> String?) {
        if (isActive) log(priority, tag, message())
    }

    internal fun tagOf(any: Any?): String = when (any) {
        null -> "null"
        is String -> any
        else -> any.javaClass.simpleName.ifEmpty { any.javaClass.name.substringAfterLast('.') }
    }

    // The class that called into the logger, for the calls that pass no tag.
    private fun callerTag(): String {
        val frame = Throwable().stackTrace.firstOrNull {
            !it.className.startsWith("net.vallavan.logger.")
        } ?: return "Logger"
        return frame.className.substringAfterLast('.').substringBefore('$')
    }
}
