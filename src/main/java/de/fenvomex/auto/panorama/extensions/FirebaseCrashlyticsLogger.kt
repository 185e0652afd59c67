package de.fenvomex.auto.panorama.extensions

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.vallavan.logger.ILogger

/**
 * Hands log entries to Crashlytics: from info up as breadcrumb lines of the next crash report,
 * and a logged throwable as a non-fatal report.
 */
class FirebaseCrashlyticsLogger : ILogger {

    override fun log(priority: Int, tag: String, message: String?, throwable: Throwable?) {
        if (priority < Log.INFO && throwable == null) return
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log("${priorityLetter(priority)}/$tag: ${message ?: throwable?.message ?: ""}")
        throwable?.let { crashlytics.recordException(it) }
    }

    private fun priorityLetter(priority: Int) = when (priority) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        else -> "A"
    }
}
