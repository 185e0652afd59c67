/*
 * Checks the first launch with no stored token. The splash destination shows first, then the login
 * destination. Its web view's last loaded URL, with the query removed, must be the authorization
 * page, and its client id, scope and redirect parameters must match the app's string resources.
 */
package de.fenvomex.auto.panorama

import android.net.Uri
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun splashThenLoginWhenNoTokenIsStored() {
        launch()
        assertEquals(R.id.splash, destination)
        assertTrue(Host.waitFor { destination == R.id.auth })
        val url = Uri.parse(shadowOf(view<WebView>(R.id.auth_webView)).lastLoadedUrl)
        assertEquals("https://login.example/oauth/authorize", url.buildUpon().clearQuery().build().toString())
        assertEquals(app.getString(R.string.authorization_client_id), url.getQueryParameter("client_id"))
        assertEquals(app.getString(R.string.authorization_scope), url.getQueryParameter("scope"))
        assertEquals(app.getString(R.string.authorization_redirect_uri), url.getQueryParameter("redirect_uri"))
        // Only the challenge's length is compared, not its value.
        assertEquals(43, url.getQueryParameter("code_challenge")!!.length)
    }
}
