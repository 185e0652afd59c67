// Stand-in for the maker's unpublished net.vallavan.logger library: the two-argument forms, tagged
// with the class of [tag] (or [tag] itself when it is a String).
package net.vallavan.logger

import android.util.Log

fun logv(tag: Any?, message: String?) {
    Logger.log(Log.VERBOSE, Logger.tagOf(tag), message)
}

fun loge(tag: Any?, message: String?) {
    Logger.log(Log.ERROR, Logger.tagOf(tag), message)
}
