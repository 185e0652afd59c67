/*
 * Drives the login flow through the auth web view's client and checks where navigation ends and
 * whether the stored user counts as logged in. Each redirect test first launches and waits for the
 * login screen. It then hands the redirect URI plus a query to shouldOverrideUrlLoading, as a page
 * navigation would. The token test signs in, then swaps the stored token and expects both the
 * LiveData inventory call and the blocking user call to fail.
 */
package de.fenvomex.auto.panorama.auth

import android.content.DialogInterface
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import de.fenvomex.auto.panorama.AppTest
import de.fenvomex.auto.panorama.Host
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.services.network.ApiErrorResponse
import de.fenvomex.auto.panorama.services.network.ApiResponse
import de.fenvomex.auto.panorama.services.network.ApiSuccessResponse
import de.fenvomex.auto.panorama.services.network.RequestProvider
import de.fenvomex.auto.panorama.storage.LocalUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException

class LoginTest : AppTest() {

    /**
     * Idles 2 s after the redirect so the code exchange and any navigation it triggers can finish
     * before the caller asserts.
     */
    private fun redirect(query: String) {
        launch()
        Host.waitFor { destination == R.id.auth }
        val web = view<WebView>(R.id.auth_webView)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, app.getString(R.string.authorization_redirect_uri) + query)
        Host.idle(2000)
    }

    @Test
    fun codeFromTheSignInPageIsExchangedForATokenAndHomeOpens() {
        redirect("?code=abc123")
        assertTrue(Host.waitFor { destination == R.id.home })
        assertTrue(LocalUser.isLoggedIn())
        assertEquals(R.id.home, destination)
    }

    @Test
    fun failedTokenExchangeKeepsTheLoginScreen() {
        // An empty code value is what makes the exchange fail here.
        redirect("?code=")
        assertFalse(LocalUser.isLoggedIn())
        assertEquals(R.id.auth, destination)
        // the failure is shown, and its retry loads a new login page
        val web = view<WebView>(R.id.auth_webView)
        // The URL is taken before the retry so the assertion below can prove the neutral button
        // loaded a different page.
        val page = shadowOf(web).lastLoadedUrl
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        Host.idle(300)
        assertNotEquals(page, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun inventoryAndViewCallsSendTheStoredToken() {
        launch()
        signIn()
        assertTrue(inventory() is ApiSuccessResponse)
        RequestProvider.getThisUser().blockingGet()

        // The same calls made again with a token the server refuses: the LiveData path reports an
        // ApiErrorResponse, and the blocking call throws an HttpException with code 401.
        LocalUser.access_token = "not-given-out"
        assertTrue(inventory() is ApiErrorResponse)
        val refused = runCatching { RequestProvider.getThisUser().blockingGet() }.exceptionOrNull()
        assertEquals(401, (refused as HttpException).code())
    }

    /**
     * Returns the last value the LiveData gave within 1 s of idling, or null if it gave none.
     */
    private fun inventory(): ApiResponse<*>? {
        var response: ApiResponse<*>? = null
        RequestProvider.getInventory().observeForever { response = it }
        Host.idle(1000)
        return response
    }
}
