/*
 * Runs an OAuth authorization-code login with a PKCE code challenge inside a WebView. When the
 * view is created, it registers the URI handlers, wires the WebView client callbacks, then builds
 * the authorize URL and loads it. Redirect URIs pass through the handler list. The login handler
 * is given onInterceptLogin, which exchanges the code and the stored verifier for a token off the
 * main thread, saves the token in LocalUser and navigates home. The URL builder and the token
 * exchange share codeVerif, so it must belong to the page last loaded.
 */
package de.fenvomex.auto.panorama.ui.auth

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.navigation.fragment.findNavController
import com.symevel.android.core.extensions.getResString
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.sha256Base64
import de.fenvomex.auto.panorama.extensions.showNoInternetConnectionAlert
import de.fenvomex.auto.panorama.services.network.RequestProvider
import de.fenvomex.auto.panorama.storage.LocalUser
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.webView.MobileWebView
import de.fenvomex.auto.panorama.webView.uriHandler.ExternalUriHandler
import de.fenvomex.auto.panorama.webView.uriHandler.LoginUriHandler
import de.fenvomex.auto.panorama.webView.uriHandler.UriHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.security.SecureRandom
import net.vallavan.logger.Logger
import net.vallavan.logger.loge
import net.vallavan.logger.logv

class AuthFragment : BaseFragment() {

    private lateinit var mobileWebView: MobileWebView
    /**
     * Set when the client reports no connection, and cleared when a page finishes without the
     * NET_ERROR marker. onNoInternetConnection acts only while it is set.
     */
    private var noConnectionFlag = false
    private lateinit var uriHandler: List<UriHandler>

    override val layout = R.layout.fragment_auth

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The handlers must exist before the WebView can report URIs, because onUriUpdate reads
        // the lateinit list each time it is called.
        addUriHandler()
        initWebView()

        buildAndLoadMobileUri()
    }

    private fun addUriHandler() {
        // Order matters: any stops at the first handler that returns true, so the login handler
        // sees each URI before the external one does.
        uriHandler = listOf(
            LoginUriHandler(::onInterceptLogin),
            ExternalUriHandler()
        )
    }

    private fun initWebView() {
        mobileWebView = MobileWebView(requireView().findViewById<WebView>(R.id.auth_webView)).apply {
            webViewClient.apply {
                handleUri.add(onUriUpdate)

                receivedError = ::onReceivedError
                noInternetConnection = {
                    noConnectionFlag = true
                    onNoInternetConnection()
                }
                pageFinished = { pageContent ->
                    if (!pageContent.contains(MobileWebView.NET_ERROR)) {
                        noConnectionFlag = false
                    }
                }
                onServiceNotReachableError = {
                    onServiceNotReachableError()
                }
            }
        }
    }

    private var codeVerif = ""

    private val onUriUpdate = { uri: Uri -> uriHandler.any { it.onUri(uri) } }

    private fun onInterceptLogin(code: String) {
        RequestProvider.getToken(code, codeVerif)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ token ->
                LocalUser.login(
                    token.access_token,
                    token.token_type,
                    token.scope
                )

                // Navigation happens only if LocalUser reports a login after storing the token;
                // otherwise the fragment stays on the login page.
                if (LocalUser.isLoggedIn()) {
                    findNavController().navigate(R.id.action_auth_to_home)
                }
            }, { e ->
                // A failed exchange shows the login screen's alert; retry loads a new login page.
                Logger.e(e)
                activity?.showNoInternetConnectionAlert { _, _ -> retry() }
            })
            .addTo(subscription)
    }

    private fun onReceivedError(url: String?, errorCode: Int?) {
        loge("onReceivedError $url $errorCode")
    }

    private fun onServiceNotReachableError() {
        // Returns without logging once the fragment is no longer added.
        if (!isAdded) return
        loge("onServiceNotReachableError")
    }

    fun buildAndLoadMobileUri() {

        // Each call makes a new verifier and overwrites codeVerif, so a code from an earlier page
        // would be exchanged with the wrong verifier.
        val codeChallenge = createCodeChallenge(10)

        val uri = Uri.parse("https://login.example/oauth/authorize")
            .buildUpon()
            .appendQueryParameter("client_id", getResString(R.string.authorization_client_id))
            .appendQueryParameter("response_type", getResString(R.string.authorization_response_type))
            .appendQueryParameter("scope", getResString(R.string.authorization_scope))
            .appendQueryParameter("redirect_uri", getResString(R.string.authorization_redirect_uri))
            .appendQueryParameter("code_challenge", codeChallenge)
            .appendQueryParameter("code_challenge_method", getResString(R.string.authorization_code_challenge_method))
            .build().toString()

        loge(uri.toString())
        requireView().findViewById<WebView>(R.id.auth_webView).loadUrl(uri)
    }

    // Keeps the random verifier and returns its hashed, URL-safe form as the code challenge.
    fun createCodeChallenge(length: Int): String {
        val allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val allowedCharactersLength = allowedChars.length
        val random = SecureRandom()

        var result = ""
        // With length 10, ten characters are drawn from the 62-symbol alphabet and appended one at
        // a time.
        for (i in 0 until length) {
            result += allowedChars[random.nextInt(allowedCharactersLength)]
        }
        codeVerif = result
        result = result.sha256Base64()
        // These three replacements turn standard Base64 into its URL-safe unpadded form; for
        // example, "ab+c/d==" becomes "ab-c_d".
        result = result.replace("+", "-")
        result = result.replace("/", "_")
        result = result.replace("=", "")
        logv("encoded=$result")
        return result
    }

    private fun retry() {
        // Rebuilding gives a fresh verifier and challenge instead of reloading the old URL.
        buildAndLoadMobileUri()
    }

    private fun onNoInternetConnection() {
        loge("onNoInternetConnection")
        if (noConnectionFlag) {
            mobileWebView.loadBlank()

            // The alert's callback calls retry, which loads a new authorize URL with a fresh
            // challenge.
            activity?.showNoInternetConnectionAlert { _, _ ->
                retry()
            }
        }
    }
}
