/*
 * Shows the FAQ web page in a MobileWebView and reacts to load errors. initWebView builds the web
 * view and wires the AppWebViewClient callbacks. It runs on first resume when the page is already
 * visible, or whenever the visibility hint changes while resumed, and unsubscribeUi destroys the
 * web view. Claimed URIs go to the handler list built in addUriHandler. Generic errors blank the
 * page, and offline errors blank it and show a retry alert only when visible. noConnectionFlag is
 * set by offline errors and cleared by any finished page whose URL lacks MobileWebView.NET_ERROR.
 */
package de.fenvomex.auto.panorama.ui.faq

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import com.symevel.android.core.extensions.hide
import com.symevel.android.core.extensions.resString

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.showNoInternetConnectionCauseOfThetaAlert
import de.fenvomex.auto.panorama.extensions.showNoInternetConnectionWithRetryAndCancelAlert
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.base.webView.AppWebViewClient
import de.fenvomex.auto.panorama.webView.MobileWebView
import de.fenvomex.auto.panorama.webView.uriHandler.AllExternalUriHandler
import de.fenvomex.auto.panorama.webView.uriHandler.UriHandler

import net.vallavan.logger.loge

class FAQsFragment : BaseFragment() {

    private var mobileWebView: MobileWebView? = null

    override val layout = R.layout.fragment_faqs

    private val pageMutableData = MutableLiveData<String>()
    /**
     * Read by onUriUpdate, so addUriHandler in onViewCreated must run before the web view first
     * navigates.
     */
    private lateinit var uriHandler: List<UriHandler>
    private var noConnectionFlag = false

    /**
     * Returns true as soon as one handler claims the URI, which makes AppWebViewClient cancel that
     * load.
     */
    private val onUriUpdate: (uri: Uri) -> Boolean = { uri ->
        uriHandler.any { it.onUri(uri) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addUriHandler()
        initTitleView()
    }

    override fun unsubscribeUi() {
        // Nulling the web view lets the next onResume build a fresh one if the page is visible.
        mobileWebView?.destroyView()
        mobileWebView = null
        super.unsubscribeUi()
    }

    override fun onResume() {
        super.onResume()
        // Sets the web view up on the first resume of each view of a page that is already visible
        // (its visibility hint arrived before it was resumed, or never came); later resumes reload
        // the FAQ page.
        if (mobileWebView == null && userVisibleHint) initWebView(true) else retry()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isResumed) {
            // Builds a new web view and reloads the page with the new visibility, which the
            // offline callback later uses to decide whether to alert.
            initWebView(isVisibleToUser)
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun initTitleView() {
        requireView().findViewById<View>(R.id.faqs_titlebar).findViewById<TextView>(R.id.title).text = R.string.kFAQs.resString
        requireView().findViewById<View>(R.id.faqs_titlebar).findViewById<Button>(R.id.back_button).hide(true)
    }

    private fun initWebView(visibleToUser: Boolean) {
        mobileWebView = MobileWebView(requireView().findViewById<WebView>(R.id.webview))
        val webViewClient: AppWebViewClient? = mobileWebView?.webViewClient
        webViewClient?.handleUri?.add(onUriUpdate)
        webViewClient?.receivedError = { url, errorCode -> onReceivedError(url, errorCode) }
        // visibleToUser is captured when the client is wired and not read live. A web view built
        // while hidden never shows the offline alert.
        webViewClient?.noInternetConnection = {
            noConnectionFlag = true
            onNoInternetConnection(visibleToUser)
        }
        // Example: a finished URL containing NET_ERROR leaves the flag as it was, while the real
        // FAQ URL resets it to false.
        webViewClient?.pageFinished = { url ->
            pageMutableData.value = url
            if (!url.contains(MobileWebView.NET_ERROR)) noConnectionFlag = false
        }
        webViewClient?.onServiceNotReachableError = { onServiceNotReachableError() }

        mobileWebView?.loadUrl(faqsURL)
    }

    /**
     * Rebuilt from the string resource on every access.
     */
    private val faqsURL: String
        get() = Uri.parse(R.string.kFAQURLAndroid.resString).buildUpon().build().toString()

    private fun addUriHandler() {
        uriHandler = listOf(AllExternalUriHandler())
    }

    private fun retry() {
        mobileWebView?.loadUrl(faqsURL)
    }

    private fun onReceivedError(url: String?, errorCode: Int?) {
        loge("onReceivedError $url $errorCode")
        // Hides whatever error content the WebView rendered.
        mobileWebView?.loadBlank()
        // Every error blanks the page, but only ERROR_HOST_LOOKUP shows an alert.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            activity?.showNoInternetConnectionCauseOfThetaAlert()
        }
    }

    private fun onServiceNotReachableError() {
        // The fragment may already be detached when the web view reports this.
        if (!isAdded) return
        loge("onServiceNotReachableError")
    }

    private fun onNoInternetConnection(visibleToUser: Boolean) {
        loge("onNoInternetConnection")
        // The callback sets the flag to true just before calling here, so in practice the alert
        // depends on the captured visibility.
        if (noConnectionFlag && visibleToUser) {
            mobileWebView?.loadBlank()
            // Choosing retry reloads the FAQ URL. When the web view has been destroyed, retry does
            // nothing.
            activity?.showNoInternetConnectionWithRetryAndCancelAlert { _, _ -> retry() }
        }
    }
}
