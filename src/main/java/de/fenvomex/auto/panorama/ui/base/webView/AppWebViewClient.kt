/*
 * Relays WebView page, error and navigation events to optional lambdas that the host sets. Both
 * onReceivedError overloads pass into onWebViewError, which checks LiveNetworkMonitor at the
 * moment of the error to choose between the offline callback and the generic error callback. Both
 * shouldOverrideUrlLoading overloads offer the URL to the handlers in handleUri. When a handler
 * claims it, pageFinished fires with that URL and the WebView is told not to load it. All logging
 * goes through log, which is gated by a boolean resource.
 */
package de.fenvomex.auto.panorama.ui.base.webView

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.symevel.android.core.extensions.resBoolean
import com.symevel.android.core.services.connectivity.LiveNetworkMonitor

import de.fenvomex.auto.panorama.R

import net.vallavan.logger.Logger
import net.vallavan.logger.logv

/**
 * Forwards WebView events to optional callbacks. Any callback left null is skipped, and every
 * error of a page (not of a sub-resource) ends in either noInternetConnection or receivedError.
 */
class AppWebViewClient : WebViewClient() {

    var pageStarted: ((url: String) -> Unit)? = null
    var pageFinished: ((url: String) -> Unit)? = null
    var receivedError: ((url: String?, errorCode: Int?) -> Unit)? = null
    var noInternetConnection: ((url: String?) -> Unit)? = null
    var onServiceNotReachableError: (() -> Unit)? = null

    /**
     * Handlers are asked in list order, and any() stops at the first one that returns true, so
     * later handlers never see a URI that an earlier one claimed.
     */
    var handleUri: MutableList<(Uri) -> Boolean> = mutableListOf()

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        log("[onPageStarted] url=${url}")
        // A null URL becomes an empty string, because the callbacks take a non-null String.
        pageStarted?.invoke(url ?: "")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        log("[onPageFinished] url=${url}")
        pageFinished?.invoke(url ?: "")
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        log("[onReceivedError] view.url=${request?.url} error=$error request=$request ")
        // A failed sub-resource (an image, a script) leaves the page itself loaded.
        if (request?.isForMainFrame == false) return

        // Both the URL and the error code arrive as null when the request or the error is null.
        onWebViewError(request?.url?.toString(), error?.errorCode)
    }

    @Suppress("DEPRECATION")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // From API 23 on errors are reported through the WebResourceRequest overload
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return
        log("[onReceivedError] url=$failingUrl error=$errorCode description=$description ")

        onWebViewError(failingUrl, errorCode)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        log("[shouldOverrideUrlLoading] view.url=${view?.url}")
        request?.url?.let {
            // A blank URL never reaches the handlers and falls through to the default handling.
            if (it.toString().isNotBlank() && handleUri.any { f -> f.invoke(it) }) {
                // The claimed URL is reported as finished even though the WebView never loads it,
                // so listeners can treat the handled navigation as done.
                pageFinished?.invoke(it.toString())
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        log("[shouldOverrideUrlLoading] url=$url")
        if (url.isNullOrEmpty()) return super.shouldOverrideUrlLoading(view, url)

        // Uri.parse or a handler may throw. The exception is logged and the URL then gets the
        // default handling instead of crashing the WebView callback.
        try {
            if (handleUri.any { f -> f(Uri.parse(url)) }) {
                pageFinished?.invoke(url)
                return true
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    private fun onWebViewError(url: String?, errorCode: Int?) {
        log("[onWebViewError] url=$url errorCode=$errorCode")
        if (!LiveNetworkMonitor.isConnected()) {
            noInternetConnection?.invoke(url)
        } else {
            receivedError?.invoke(url, errorCode)
        }
    }

    private fun log(message: String) {
        // The resource flag is read on every call, so it controls logging at run time without a
        // code change.
        if (R.bool.enable_webview_client_log.resBoolean)
            logv(message)
    }
}
