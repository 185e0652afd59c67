/*
 * Opens URIs matching either of two fixed prefixes outside the WebView with an ACTION_VIEW intent
 * and claims them; any other URI is declined.
 */
package de.fenvomex.auto.panorama.webView.uriHandler

import android.content.Intent
import android.net.Uri

import net.vallavan.ContextHelper

class ExternalUriHandler : UriHandler {
    override fun onUri(uri: Uri): Boolean {
        // A false result leaves the URI to other handlers.
        if (!uri.toString().startsWith("https://www.marketplace.example/") && !uri.toString().startsWith("https://login.marketplace.example/a2/request_reset_password"))
            return false
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }
        // Still returns true when no activity is available.
        ContextHelper.getActivity()?.startActivity(intent)
        return true
    }
}
