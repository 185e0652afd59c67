/*
 * Contract for handlers that return true when they take over a URI.
 */
package de.fenvomex.auto.panorama.webView.uriHandler

import android.net.Uri

interface UriHandler {
    fun onUri(uri: Uri): Boolean
}
