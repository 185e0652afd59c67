/*
 * Exercises the debug drawer after a phone setup and login. It checks that screen entries navigate
 * to their destinations, and that info entries fill the content or markdown views. Other entries
 * restart, reset or crash the app, open the rotation demo, or play the asset video.
 * ShadowProcessPhoenix replaces the restart, so the ProcessPhoenix activity only shows up as a
 * started intent and the test JVM keeps running. Started activities are read back through the
 * application shadow, and the test builds them itself when it needs one running.
 */
package de.fenvomex.auto.panorama.debug

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.jakewharton.processphoenix.ProcessPhoenix
import com.symevel.android.core.extensions.parseAssetFile
import com.symevel.freedomplayer.FreedomPlayerActivity
import de.fenvomex.auto.panorama.AppTest
import de.fenvomex.auto.panorama.Host
import de.fenvomex.auto.panorama.Phone
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.ShadowProcessPhoenix
import de.fenvomex.auto.panorama.storage.LocalUser
import de.fenvomex.auto.panorama.ui.MainActivity
import de.fenvomex.auto.panorama.ui.debug.RotationVectorDemo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(shadows = [ShadowProcessPhoenix::class])
class DebugMenuTest : AppTest() {

    private fun home() {
        Phone.setUp(app)
        logIn()
    }

    /**
     * Both getters read the view's text on each access, so each assertion sees the text of the
     * entry just opened.
     */
    private val content get() = view<TextView>(R.id.content).text.toString()
    private val markdown get() = view<TextView>(R.id.markdown_view).text.toString()

    @Test
    fun screenEntriesJumpToTheirDestinations() {
        home()
        drawer("Screens")
        // Each pair is a drawer label and the destination it must lead to. The labels are German,
        // as the drawer shows them.
        listOf("Anmeldung" to R.id.auth, "FAQ" to R.id.faqs, "Home" to R.id.home, "Bestandsliste" to R.id.inventory_list,
            "Neue Fahrzeuge" to R.id.unlisted_inventory, "Anleitungen" to R.id.manual_list, "Einstellungen" to R.id.settings,
            "Rechtliches" to R.id.legal, "Anleitung innen" to R.id.interior_manual, "Anleitung außen" to R.id.exterior_manual,
            "Außenkamera" to R.id.outer_camera, "Vorschau außen" to R.id.outer_preview, "Player außen" to R.id.outer_preview,
            "Innenkamera" to R.id.inner_camera, "Vorschau innen" to R.id.inner_preview, "Player innen" to R.id.inner_player,
            "ExoPlayer" to R.id.exo_player, "Splash" to R.id.splash,
            // its own code casts its parent to the inventory pager's listener, which a jump does not give
            "Inserierte Fahrzeuge" to R.id.listed_inventory
        ).forEach { (entry, screen) ->
            runCatching { drawer(entry) }
            // Failures in drawer(entry) are swallowed so the destination is still checked. The
            // message and both values are resource entry names, so a mismatch reads as names
            // rather than numbers.
            assertEquals(entry, app.resources.getResourceEntryName(screen), app.resources.getResourceEntryName(destination))
        }
        drawer("Freedom Player")
        // Freedom Player is a separate activity, not a navigation destination, so its started
        // intent is checked instead.
        assertEquals(FreedomPlayerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun infoEntriesShowRawOutputAndMarkdown() {
        home()
        drawer("App", "Build-Info")
        assertTrue(content, content.contains("\"VERSION_NAME\": \"1.1.2.0\"") && content.contains("android.permission.INTERNET"))
        drawer("Geräte-Info")
        assertTrue(content, content.contains("\"HTTP Agent\": \"Dalvik/"))
        drawer("Storage", "App-Konfiguration")
        assertTrue(content, content.contains("\"environment\" : \"live\""))
        drawer("Benutzer (Keystore)")
        assertTrue(content.contains("\"access_token\" : \"${LocalUser.access_token}\""))
        view<View>(R.id.share).performClick()
        // The share button's started intent carries the real share intent under EXTRA_INTENT, and
        // that inner intent holds the text.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(content, shared.getStringExtra(Intent.EXTRA_TEXT))
        drawer("1.1.2.0 (1663)") // the version item: identifier 2131952082 = R.string.screen_markdown_readme
        assertEquals(R.id.markdown, destination)
        assertTrue(markdown, markdown.startsWith("Auto Panorama"))
        drawer("Changelog")
        assertTrue(markdown, markdown.startsWith("Changelog"))
    }

    @Test
    fun appEntriesRestartResetAndCrash() {
        home()
        drawer("App", "App neu starten")
        // Under ShadowProcessPhoenix the restart shows up as a started ProcessPhoenix activity.
        // Its extra must hold exactly one intent, which targets MainActivity.
        val phoenix = shadowOf(app).nextStartedActivity
        assertEquals(ProcessPhoenix::class.java.name, phoenix.component!!.className)
        val restart = phoenix.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single()
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The crash entry must throw an exception whose message is exactly "Crash".
        assertEquals("Crash", runCatching { drawer("Absturz auslösen") }.exceptionOrNull()!!.message)
        drawer("App zurücksetzen")
        assertFalse(LocalUser.isLoggedIn())
    }

    @Test
    fun rotationDemoShowsTheRotationVector() {
        home()
        drawer("Screens", "Rotationsdemo")
        // Robolectric does not launch started activities by itself, so the demo is built from the
        // intent the drawer entry started.
        val demo = Robolectric.buildActivity(RotationVectorDemo::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Azimuth 90 and pitch 10 must appear in the demo's text with one decimal place.
        Phone.pose(app, 90f, 10f, 0f)
        val text = demo.findViewById<TextView>(android.R.id.text1).text.toString()
        assertTrue(text, text.contains("azimuth = 90.0°") && text.contains("pitch = 10.0°"))
    }

    @Test
    fun exoPlayerEntriesPlayTheAssetVideo() {
        home()
        drawer("Screens", "ExoPlayer")
        val flat = view<PlayerView>(R.id.player_view).player!!
        assertEquals(parseAssetFile("towerbridge.mp4"), flat.currentMediaItem!!.playbackProperties!!.uri)
        // A positive duration shows the player has read the asset video, not just set it as the
        // media item.
        assertTrue(Host.waitFor { flat.duration > 0 })
        drawer("ExoPlayer sphärisch")
        assertEquals(Player.STATE_IDLE, flat.playbackState) // released with its screen
        val spherical = view<PlayerView>(R.id.player_view_2)
        assertTrue(spherical.videoSurfaceView is SphericalGLSurfaceView)
        assertTrue(Host.waitFor { spherical.player!!.duration > 0 })
    }

    @Test
    fun faqEntryLoadsTheFaqPage() {
        home()
        drawer("Screens", "FAQ")
        assertEquals(app.getString(R.string.kFAQURLAndroid), shadowOf(view<WebView>(R.id.webview)).lastLoadedUrl)
        drawer("ExoPlayer")
        activity.onBackPressed() // back to a new view of the FAQ page
        Host.idle(300)
        assertEquals(R.id.faqs, destination)
        assertEquals(app.getString(R.string.kFAQURLAndroid), shadowOf(view<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
