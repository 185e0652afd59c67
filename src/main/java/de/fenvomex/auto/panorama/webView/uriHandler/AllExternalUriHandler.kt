package de.fenvomex.auto.panorama.webView.uriHandler

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import net.vallavan.ContextHelper

/**
 * Opens every link the page follows (web, mail, phone) in an external app, so content pages
 * (legal, FAQ) never navigate away inside the app.
 */
class AllExternalUriHandler : UriHandler {
    override fun onUri(uri: Uri): Boolean {
        if (uri.scheme.isNullOrBlank())
            return false
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }
        // Without an activity, or an app for the link, the link is still claimed, so the page
        // stays where it is.
        try {
            ContextHelper.getActivity()?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        return true
    }
}
