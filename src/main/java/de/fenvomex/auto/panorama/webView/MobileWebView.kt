/*
 * Wraps an optional WebView, configuring it once in the constructor and forwarding lifecycle and
 * back-press calls to it. The constructor sets up debugging, cookies, JavaScript, caching and
 * renderer priority, then attaches an AppWebViewClient whose callbacks report loading state to the
 * shared AppViewModel. When a page fails for lack of connection, its URL is kept in reloadURL and
 * a blank page is shown. destroyView should be the last call, since the WebView is unusable after
 * it.
 */
package de.fenvomex.auto.panorama.webView

import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.symevel.android.core.extensions.getResBoolean
import com.symevel.android.core.interfaces.BackPress
import com.symevel.android.core.models.LoadingInfo

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.ui.base.webView.AppWebViewClient
import de.fenvomex.auto.panorama.ui.base.webView.WebChromeClientLogger
import de.fenvomex.auto.panorama.viewmodel.AppViewModel

import net.vallavan.logger.Logger
import net.vallavan.logger.logv
import org.koin.core.context.GlobalContext

class MobileWebView(var webView: WebView?) : BackPress {

    /**
     * Empty until the no-connection callback stores a failed URL here.
     */
    var reloadURL = ""

    val webViewClient = AppWebViewClient()

    /**
     * Resolved from the Koin root scope on first use, which happens inside the client callbacks
     * and loadUrl rather than during construction.
     */
    val appViewModel: AppViewModel by lazy {
        GlobalContext.get().koin.rootScope.get()
    }

    init {
        // Remote debugging needs API 19 or newer and is also switched off unless the resource flag
        // is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getResBoolean(R.bool.enable_web_contents_debugging)) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw()
        }

        // Cookie policy is applied before any client is attached or any page is loaded.
        webView?.let { it.setAppCookies() }
        webView?.webViewClient = webViewClient
        webView?.webChromeClient = WebChromeClientLogger()

        webView?.settings?.javaScriptEnabled = true

        webView?.settings?.run {
            setRenderPriority(WebSettings.RenderPriority.HIGH)
        }

        logv("user-agent=${webView?.settings?.userAgentString}")

        webView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView?.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false)
        }

        // The handler is appended to any already on the client; it records the URI as loading and
        // returns false for every URI.
        webViewClient.handleUri += {
            logv("webViewClient.handleUri $it")
            appViewModel.onLoading(LoadingInfo(it.toString()))
            false
        }

        webViewClient.pageStarted = {
            appViewModel.onLoading(LoadingInfo(it))
        }

        // Passes false as the second argument, which pageStarted leaves at its default.
        webViewClient.pageFinished = {
            appViewModel.onLoading(LoadingInfo(it, false))
        }

        // remember the failed url for a later reload and show a blank page instead
        webViewClient.noInternetConnection = {
            if (it!! != BLANK_URL) {
                reloadURL = it
                loadBlank()
            }
        }
    }

    fun loadBlank() {
        webView?.loadUrl(BLANK_URL)
    }

    fun loadUrl(url: String) {
        // Reports loading before the WebView starts, so pageStarted will report the same URL
        // again.
        appViewModel.onLoading(LoadingInfo(url))
        webView?.loadUrl(url)
    }

    fun destroyView() {
        webView?.setDownloadListener(null)
        // The chrome client and download listener are detached before destroy.
        webView?.webChromeClient = null
        webView?.destroy()
    }

    fun onResume() {
        webView?.onResume()
    }

    fun onPause() {
        webView?.onPause()
    }

    override fun consumeBackPress(): Boolean {
        // Returns true only when a history step was taken; otherwise the caller handles the back
        // press.
        return if (webView?.canGoBack() == true) {
            webView?.goBack()
            true
        } else {
            false
        }
    }

    fun reload() = webView?.reload()

    /**
     * Evaluates to null when there is no WebView.
     */
    fun setAppCookies() = webView?.let {
        it.setAppCookies()
    }

    companion object {
        const val NET_ERROR = "net::ERR_"
        const val BLANK_URL = "about:blank"
        /**
         * Besides enabling first- and third-party cookies, this blocks mixed content and clears
         * session cookies asynchronously on API 21 and newer.
         */
        fun WebView.setAppCookies() {
            val cookieManager = CookieManager.getInstance()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

            cookieManager.setAcceptCookie(true)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(this, true)

                cookieManager.removeSessionCookies {
                    Logger.d("[RemoveSessionCookies-OnReceiveValue] value=$it")
                }
            }
        }
    }
}
