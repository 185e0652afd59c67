/*
 * Logs each JavaScript console message (level, text, source and line) when the
 * enable_webview_console_log resource is true. It always returns the super result, so logging
 * never changes whether the message counts as handled.
 */
package de.fenvomex.auto.panorama.ui.base.webView

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

import com.symevel.android.core.extensions.resBoolean

import de.fenvomex.auto.panorama.R

import net.vallavan.logger.Logger

class WebChromeClientLogger : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        val result = super.onConsoleMessage(consoleMessage)
        if (R.bool.enable_webview_console_log.resBoolean)
            Logger.d("[OnConsoleMessage.${consoleMessage?.messageLevel()}]", "${consoleMessage?.message()} ${consoleMessage?.sourceId()}:${consoleMessage?.lineNumber()}")
        return result
    }
}
