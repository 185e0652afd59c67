/*
 * Shows a web page in a WebView with a title bar, both taken from the fragment arguments under the
 * companion keys that the settings link row fills. onViewCreated sets up the URI handlers, the
 * back button and the WebView, and onResume runs the WebView setup again. So the page loads on
 * creation and again on every resume. Client callbacks send load errors, lost connections and
 * unreachable services to handlers that log, blank the page or show alerts. noConnectionFlag
 * records whether the last outcome was an offline failure.
 */
package de.fenvomex.auto.panorama.ui.settings.legal

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.showNoInternetConnectionCauseOfThetaAlert
import de.fenvomex.auto.panorama.extensions.showNoInternetConnectionWithRetryAndCancelAlert
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.webView.MobileWebView
import de.fenvomex.auto.panorama.webView.uriHandler.AllExternalUriHandler
import de.fenvomex.auto.panorama.webView.uriHandler.UriHandler
import net.vallavan.logger.loge

class LegalFragment : BaseFragment() {

    override val layout: Int = R.layout.fragment_legal

    private lateinit var mobileWebView: MobileWebView
    private lateinit var uriHandler: List<UriHandler>
    /**
     * Set true by the client's offline callback and reset to false by any finished page that lacks
     * the network error marker.
     */
    private var noConnectionFlag: Boolean = false

    /**
     * Each URL the client reports is offered to the handlers in order; any stops at the first
     * handler that returns true, and that result goes back to the client.
     */
    private val onUriUpdate: (Uri) -> Boolean = { uri -> uriHandler.any { it.onUri(uri) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before initWebView so the lateinit handler list is set before any URI callback can
        // read it.
        addUriHandler()
        initBackButton()
        initWebView()
    }

    private fun initBackButton(){
        requireView().findViewById<View>(R.id.legal_titlebar).findViewById<Button>(R.id.back_button).apply{
            text =""
        }
        requireView().findViewById<View>(R.id.legal_titlebar).findViewById<Button>(R.id.back_button).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Creates a new MobileWebView and reloads the URL from the arguments; with no arguments
        // nothing happens.
        retry()
    }

    private fun initWebView() {
        val bundle = arguments
        if (bundle != null) {
            requireView().findViewById<View>(R.id.legal_titlebar).findViewById<TextView>(R.id.title).apply{
                text = bundle.getString(TITLE_NAME_KEY)
            }
            mobileWebView = MobileWebView(requireView().findViewById(R.id.webview))
            mobileWebView
                .webViewClient
                .run {
                    handleUri.add(onUriUpdate)
                    // The flag is set before onNoInternetConnection runs, because that method acts
                    // only while the flag is true.
                    noInternetConnection = {
                        noConnectionFlag = true
                        onNoInternetConnection()
                    }
                    // chromium error pages contain "net::ERR_" codes
                    pageFinished = {pageContent->
                        if(!pageContent.contains(MobileWebView.NET_ERROR)){
                            // A finished page without the error marker counts as a successful
                            // load.
                            noConnectionFlag = false
                        }
                    }
                    receivedError = { url, errorCode ->
                        onReceivedError(url, errorCode)
                    }
                    onServiceNotReachableError = {
                        onServiceNotReachableError()
                    }
                }

            val url  = bundle.getString(URL_ADDRESS_KEY)
            // The argument string is parsed and rebuilt unchanged before it is loaded.
            val uri = Uri.parse(url).buildUpon().build()
            requireView().findViewById<WebView>(R.id.webview).loadUrl(uri.toString())
        }
    }

    private fun addUriHandler() {
        uriHandler = listOf(AllExternalUriHandler())
    }

    private fun onReceivedError(url: String?, errorCode: Int?) {
        loge("onReceivedError $url $errorCode")
        // Every reported error blanks the page before the error code is checked.
        mobileWebView.loadBlank()
        // Only ERROR_HOST_LOOKUP raises the alert; other errors just blank the page and log.
        if(errorCode == WebViewClient.ERROR_HOST_LOOKUP){
            activity?.showNoInternetConnectionCauseOfThetaAlert()
        }
    }

    private fun onServiceNotReachableError() {
        // Callbacks can arrive after the fragment is detached; in that case nothing is logged.
        if (!isAdded) return
        loge("onServiceNotReachableError")
    }

    private fun retry() {
        initWebView()
    }

    private fun onNoInternetConnection() {
        loge( "onNoInternetConnection" )
        if(noConnectionFlag) {
            mobileWebView.loadBlank()
            // Choosing retry in the alert runs initWebView again, which reloads the URL from the
            // arguments.
            activity?.showNoInternetConnectionWithRetryAndCancelAlert { _, _ ->
                retry()
            }
        }
    }
    companion object {
        const val TITLE_NAME_KEY = "TITLE_NAME_KEY"
        const val URL_ADDRESS_KEY = "URL_ADDRESS_KEY"
    }
}
