// Stand-in for the maker's unpublished net.vallavan.logger library: top-level logging on any
// receiver (tagged with the receiver's class), the TAG property and snack().
package net.vallavan.logger

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import net.vallavan.ContextHelper

val Any.TAG: String get() = Logger.tagOf(this)

fun Any.logv(message: String?) {
    Logger.log(Log.VERBOSE, TAG, message)
}

fun Any.logv(message: () -> String?) {
    if (Logger.isActive) Logger.log(Log.VERBOSE, TAG, message())
}

fun Any.loge(message: String?) {
    Logger.log(Log.ERROR, TAG, message)
}

/**
 * Shows [message] in a Snackbar on the receiver's view (Fragment, Activity or View), else on the
 * activity in front. With [actionText], the bar gets a button that runs [action].
 */
fun Any.snack(message: String, actionText: String? = null, action: (() -> Unit)? = null) {
    Logger.log(Log.INFO, TAG, message)
    val target: View = when (this) {
        is Fragment -> this.view
        is Activity -> this.findViewById(android.R.id.content)
        is View -> this
        else -> null
    } ?: ContextHelper.getActivity()?.findViewById(android.R.id.content) ?: return
    val duration = if (actionText != null) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT
    Snackbar.make(target, message, duration).apply {
        if (actionText != null) setAction(actionText) { action?.invoke() }
    }.show()
}
