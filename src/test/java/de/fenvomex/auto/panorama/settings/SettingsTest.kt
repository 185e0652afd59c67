/*
 * Robolectric tests of the settings tab and the screens it links to. Each test goes through home()
 * to reach a tab, then finds rows by their visible text with row() and clicks them with tap(). The
 * checks cover AppConfiguration flags, the navigation destination, the URL each WebView last
 * loaded, intents handed to the system, and queued WorkManager jobs. Helpers idle the Host after
 * each step, so assertions see the settled UI.
 */
package de.fenvomex.auto.panorama.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.google.android.material.textfield.TextInputEditText
import de.fenvomex.auto.panorama.AppTest
import de.fenvomex.auto.panorama.Host
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.canUpload
import de.fenvomex.auto.panorama.models.settings.SettingsEntryLink
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.ui.settings.logo.LogoSettingsFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {

    /** Logs in as the app does after the token exchange and opens a home tab. */
    private fun home(tab: Int = R.id.tab_bar_settings) {
        // Login has to come first, because the tab bar being clicked only exists on the home
        // screen.
        logIn()
        view<View>(tab).performClick()
        Host.idle(500)
    }

    /** The settings row showing [text] (a label or a switch), scrolled into view. */
    private fun row(text: String): View {
        val list = view<RecyclerView>(R.id.settings_list)
        // RecyclerView binds only the rows near the visible area, so each position is scrolled to
        // in turn and the bound children are searched after a short idle. If no position shows the
        // text, firstNotNullOf throws, which fails the calling test.
        return (0 until list.adapter!!.itemCount).firstNotNullOf { i ->
            list.scrollToPosition(i)
            Host.idle(50)
            // The label is checked first; rows with no label match on the text of their switch.
            list.children.firstOrNull { (it.findViewById<TextView>(R.id.label) ?: it.findViewById(R.id.switchButton))?.text == text }
        }
    }

    private fun tap(text: String) {
        // A switch row gets its switch clicked, since that toggles the setting; any other row gets
        // the whole row clicked.
        row(text).let { it.findViewById<View>(R.id.switchButton) ?: it }.performClick()
        Host.idle(300)
    }

    @Test
    fun switchesStoreTheirSettingsAndTheUploadCheckFollowsMobileData() {
        home()
        // The network starts out as mobile data, so uploading is refused until the mobile data
        // switch is turned on.
        assertFalse(activity.canUpload()) // Robolectric's network is mobile data
        tap(app.getString(R.string.kMobileData))
        assertTrue(AppConfiguration.useMobileData && activity.canUpload())
        // Each switch is expected to change only its own flag. After HDR and then 4K are turned
        // on, turning mobile data off must leave both camera flags set.
        assertFalse(AppConfiguration.enableCameraHDR || AppConfiguration.enableCamera4k)
        tap(app.getString(R.string.kEnableHdr))
        assertTrue(AppConfiguration.enableCameraHDR && !AppConfiguration.enableCamera4k)
        tap(app.getString(R.string.kEnable4K))
        assertTrue(AppConfiguration.enableCamera4k)
        tap(app.getString(R.string.kMobileData))
        assertFalse(AppConfiguration.useMobileData || activity.canUpload())
        assertTrue(AppConfiguration.enableCameraHDR && AppConfiguration.enableCamera4k)
        // row() throws when no row carries this text, so this line alone asserts the version
        // label. On the live environment the label has no suffix.
        row("1.1.2.0 (1663)") // live: no environment suffix
    }

    @Test
    fun versionNamesThePreviewEnvironment() {
        // The environment is set before home() builds the list, so the version row is created with
        // the preview suffix.
        AppConfiguration.environment = app.getString(R.string.environment_preview)
        home()
        row("1.1.2.0 (1663) - preview")
    }

    @Test
    fun legalLinksOpenTheirPages() {
        home()
        // Each pair maps a row title to the URL its legal page must load. Going back after each
        // page returns to home, so the next row can be tapped.
        mapOf(R.string.kImpressum to R.string.kImprintURL, R.string.kMerchant to R.string.kAGBURL,
            R.string.kDataProtecion to R.string.kPrivacyURL).forEach { (title, url) ->
            tap(app.getString(title))
            assertEquals(R.id.legal, destination)
            assertEquals(app.getString(title), view<View>(R.id.legal_titlebar).findViewById<TextView>(R.id.title).text)
            assertEquals(app.getString(url), shadowOf(view<WebView>(R.id.webview)).lastLoadedUrl)
            activity.onBackPressed()
            Host.idle(300)
            assertEquals(R.id.home, destination)
        }
    }

    @Test
    fun faqTabLoadsTheFaqPage() {
        home(R.id.tab_bar_faqs)
        val web = view<WebView>(R.id.webview)
        assertEquals(app.getString(R.string.kFAQURLAndroid), shadowOf(web).lastLoadedUrl)
        // an image of the page that fails to load leaves the page shown
        shadowOf(web).webViewClient.onReceivedError(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(app.getString(R.string.kFAQURLAndroid) + "/missing.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, null)
        Host.idle(300)
        assertEquals(app.getString(R.string.kFAQURLAndroid), shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun feedbackSendsAMail() {
        home()
        tap(app.getString(R.string.feedback_give))
        assertEquals(R.id.feedback, destination)
        view<TextInputEditText>(R.id.feedback_edittext).setText("Gute App")
        view<View>(R.id.submit_button).performClick()
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The recipient, subject and body are sent as extras of ACTION_SEND, and the mailto
        // selector limits the chooser to mail apps.
        assertEquals("mailto", mail.selector!!.data!!.scheme)
        assertArrayEquals(arrayOf(app.getString(R.string.email_address)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(app.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Gute App", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun logoScreenLoadsTheUserWhenHosted() {
        home()
        val logo = LogoSettingsFragment()
        // commitNow attaches the fragment synchronously over the content view, so its view model
        // starts loading the user at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, logo).commitNow()
        assertTrue(Host.waitFor { logo.logoViewModel.user.value != null })
        assertEquals(app.getString(R.string.kWasserzeichen), logo.requireView().findViewById<View>(R.id.settings_titlebar).findViewById<TextView>(R.id.title).text)
        logo.requireView().findViewById<View>(R.id.upload_button).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Sending back a content URI as the pick result is expected to queue exactly one job
        // tagged UPLOAD_LOGO.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/1")))
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("UPLOAD_LOGO").get().size)
    }

    @Test
    fun aLinkEntryComesBackWithItsTitleAndLinkFromAParcel() {
        val entry = SettingsEntryLink(app.getString(R.string.kImpressum), app.getString(R.string.kImprintURL))
        // The entry survives a parcel round trip if the copy equals the original through
        // SettingsEntryLink's equals.
        assertEquals(entry, parceled(entry))
    }
}
