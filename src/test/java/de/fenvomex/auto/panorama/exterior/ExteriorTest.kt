package de.fenvomex.auto.panorama.exterior

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.fenvomex.auto.panorama.AppTest
import de.fenvomex.auto.panorama.Host
import de.fenvomex.auto.panorama.Phone
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.services.network.RequestProvider
import de.fenvomex.auto.panorama.storage.LocalUser
import de.fenvomex.auto.panorama.ui.inventory.AdsListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class ExteriorTest : AppTest() {

    @Before
    fun phone() {
        Phone.setUp(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    private val listed: List<Ads>
        get() = (view<RecyclerView>(R.id.listed_car_Items_RV).adapter as? AdsListAdapter)?.currentList ?: emptyList()

    private fun row(n: Int) = view<RecyclerView>(R.id.listed_car_Items_RV).findViewHolderForAdapterPosition(n)?.itemView

    /** Logs in, opens the outer camera from the first listed row and holds the phone upright. */
    private fun camera(): Ads {
        launch()
        val token = RequestProvider.getToken("code", "verifier").blockingGet()
        LocalUser.login(token.access_token, token.token_type, token.scope)
        assertTrue(Host.waitFor { destination == R.id.home && row(0) != null })
        val ad = listed[0]
        row(0)!!.findViewById<View>(R.id.add_outer_button).performClick()
        assertTrue(Host.waitFor { destination == R.id.outer_camera })
        Host.idle(1500)
        Phone.showSurfaces(activity.window.decorView)
        turn(0f, 0f)
        return ad
    }

    /** Turns the phone (held upright) from one compass heading to another, 3° a reading. */
    private fun turn(from: Float, to: Float) {
        val steps = (Math.abs(to - from) / 3).toInt().coerceAtLeast(4)
        for (i in 0..steps) {
            Phone.pose(app, from + (to - from) * i / steps, 0f, -60f)
            Host.idle(50)
        }
    }

    private fun record() = view<View>(R.id.record_button).performClick()

    @Test
    fun walkAroundIsRecordedPreviewedAndProcessedIntoFrames() {
        val ad = camera()
        assertEquals(View.GONE, view<View>(R.id.container_hint_1).visibility)
        record()
        turn(0f, -400f) // counter-clockwise: the compass stops the recording at 360°
        assertTrue(Host.waitFor { destination == R.id.outer_preview })
        val video = File(ad.exteriorVideoFileAbsPath)
        assertTrue(video.length() > 0)

        view<View>(R.id.ok_button).performClick()
        Host.runStartedServices(app)
        assertEquals(R.id.home, destination)
        assertTrue(Host.waitFor(30000) { listed.first { it.adId == ad.adId }.frameFolder != null })
        val done = listed.first { it.adId == ad.adId }
        assertTrue(File(done.frameFolder!!).list()!!.isNotEmpty())
        assertTrue(File(done.exteriorLocalVideoPath!!).length() > 0)
        assertEquals(false, done.isProcessingExterior)
    }

    @Test
    fun wrongDirectionAndTooShortWalksAreRefused() {
        camera()
        record()
        turn(0f, 60f) // clockwise
        record()
        assertTrue(Host.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(app.getString(R.string.kAlertWrongDirectionText),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        ShadowDialog.getLatestDialog().dismiss()

        turn(0f, 0f)
        record()
        turn(0f, -60f) // right way, a sixth of the circle
        record()
        assertTrue(Host.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)
            ?.text?.toString() == app.getString(R.string.kAlertVideoToShortText) })
        assertEquals(R.id.outer_camera, destination)
    }
}
