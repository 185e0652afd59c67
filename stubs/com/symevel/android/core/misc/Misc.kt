// Stand-in for the maker's unpublished com.symevel.android.core library: process-wide ids and the
// default user agent.
package com.symevel.android.core.misc

import android.content.Context
import android.webkit.WebSettings
import java.util.concurrent.atomic.AtomicInteger

/** Process-wide unique ids (1, 2, 3, ...), e.g. to tell instances apart in logs. */
object UIDGenerator {
    private val last = AtomicInteger()

    @JvmStatic
    fun newUID(): Int = last.incrementAndGet()
}

object DefaultUserAgent {
    /** The WebView's default user agent; the Java HTTP agent where no WebView is available. */
    @JvmStatic
    fun getDefaultUserAgent(context: Context): String = try {
        WebSettings.getDefaultUserAgent(context)
    } catch (e: Throwable) {
        null
    } ?: System.getProperty("http.agent") ?: ""
}
