/*
 * Takes URIs starting with the configured redirect prefix and passes their code query value to
 * onLogin.
 */
package de.fenvomex.auto.panorama.webView.uriHandler

import android.net.Uri

import com.symevel.android.core.extensions.getResString

import de.fenvomex.auto.panorama.R

class LoginUriHandler(
    var onLogin: ((code: String) -> Unit)? = null
) : UriHandler {

    override fun onUri(uri: Uri): Boolean {
        if(!uri.toString().startsWith(getResString(R.string.authorization_redirect_uri)))
            return false
        val code = uri.getQueryParameter("code")

        // Without a code parameter or callback, nothing is invoked, yet the URI counts as handled.
        code?.let { onLogin?.invoke(it) }
        return true
    }
}
