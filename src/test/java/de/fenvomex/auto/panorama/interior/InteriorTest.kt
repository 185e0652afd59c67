/*
 * Tests the interior panorama flow against a simulated 360° camera. The "ricohtheta.power" system
 * property switches the camera on or off, and joinCameraWifi fakes joining the camera's network.
 * Tests photograph the listed ad 4711005 and check the saved image, thumbnail and file state. They
 * also step through the walk-through pager while the Wi-Fi or camera changes, and check that a
 * shot whose screen is gone, or that fails, is handled. Many getters read the live activity and
 * fragments, so each access sees the state at that moment.
 */
package de.fenvomex.auto.panorama.interior

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.symevel.threehundredsixtyplayer.ThreeHundredSixtyPlayer
import de.fenvomex.auto.panorama.AppTest
import de.fenvomex.auto.panorama.Host
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.InExFileState
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.ui.inner.innerCamera.InnerCameraFragment
import de.fenvomex.auto.panorama.ui.inventory.AdsListAdapter
import de.fenvomex.auto.panorama.ui.manual.interior.InteriorManualFragment
import de.fenvomex.auto.panorama.viewmodel.InnerCameraViewModel
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InteriorTest : AppTest() {

    /**
     * Clears the camera switch after each test so the next one starts without it.
     */
    @After
    fun cameraOn() {
        System.clearProperty("ricohtheta.power")
    }

    private val list: RecyclerView get() = view(R.id.listed_car_Items_RV)
    private val listed: List<Ads> get() = (list.adapter as? AdsListAdapter)?.currentList ?: emptyList()
    private val camera: InnerCameraViewModel get() = ViewModelProvider(activity).get(InnerCameraViewModel::class.java)
    /**
     * Throws if the nav host has no primary fragment, so callers use it only once a destination is
     * shown.
     */
    private val current: Fragment get() = activity.navHost.childFragmentManager.primaryNavigationFragment!!
    private val manual: InteriorManualFragment get() = current as InteriorManualFragment
    private val pager: ViewPager get() = manual.requireView().findViewById(R.id.viewPager)
    /**
     * The continue button of the first resumed page. Throws if no page is resumed.
     */
    private val pageContinue: View
        get() = manual.childFragmentManager.fragments.first { it.isResumed }.requireView().findViewById(R.id.button_continue)

    /** Logs in as the app does after the token exchange, waits for home; returns listed ad 4711005, its interior view (if another test uploaded one) deleted. */
    private fun home(): Ads {
        interiorViews("4711005").forEach { server("DELETE", "api/internal_views/$it") }
        logIn { listed.any { it.adId == "4711005" } }
        // The ad must start with no interior file, so later state changes come from this test.
        return listed.first { it.adId == "4711005" }.also { assertEquals(InExFileState.NONE, it.interiorFileState) }
    }

    private fun tapInner(ad: Ads) {
        row(list, ad.adId).findViewById<View>(R.id.add_inner_button).performClick()
    }

    private fun shoot() {
        // Waits for the camera screen to be resumed, not just navigated to, before pressing the
        // shutter.
        assertTrue(Host.waitFor { current is InnerCameraFragment && current.isResumed })
        view<View>(R.id.take_picture_button).performClick()
        assertTrue(Host.waitFor { destination == R.id.inner_preview })
    }

    /** Takes the interior photo of [ad] from its row and accepts it; returns the ad as the list then shows it. */
    private fun photographed(ad: Ads): Ads {
        tapInner(ad)
        assertTrue(Host.waitFor { destination == R.id.inner_camera })
        shoot()
        view<View>(R.id.ok_button).performClick()
        // Waits for both conditions, because returning home and the row's state becoming LOCAL
        // need not happen together.
        assertTrue(Host.waitFor { destination == R.id.home && listed.first { it.adId == ad.adId }.interiorFileState == InExFileState.LOCAL })
        return listed.first { it.adId == ad.adId }
    }

    /** What the user's picking the camera's network in the system Wi-Fi picker does: the camera answers, the internet is out of reach. */
    private fun joinCameraWifi() {
        System.setProperty("ricohtheta.power", "on")
        // A name under .invalid never resolves, so the online check fails as it would on the
        // camera's own network.
        AppConfiguration.onlineCheckHost = "camera-wifi.invalid"
        val info = ShadowWifiInfo.newInstance().also { shadowOf(it).setSupplicantState(SupplicantState.COMPLETED) }
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
        // The broadcast and the pause and resume let both a receiver and an onResume check see the
        // new connection.
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        controller.pause().resume()
        Host.idle(300)
    }

    private fun isOneJpeg(file: File): Boolean {
        val bytes = file.readBytes()
        fun byteAt(i: Int) = bytes[i].toInt() and 0xFF
        // A file must start with the start-of-image marker FF D8.
        if (byteAt(0) != 0xFF || byteAt(1) != 0xD8) return false
        var i = 2 // walk the segments to the start of scan, then the coded data to the end-of-image marker
        // Each segment's big-endian length counts its two length bytes but not the marker. For
        // example, a segment at i = 2 with length 16 puts the next marker at 2 + 2 + 16 = 20.
        while (byteAt(i + 1) != 0xDA) i += 2 + (byteAt(i + 2) shl 8 or byteAt(i + 3))
        // Scans the coded data byte by byte to the first FF D9 end-of-image marker.
        while (!(byteAt(i) == 0xFF && byteAt(i + 1) == 0xD9)) i++
        return i + 2 == bytes.size
    }

    @Test
    fun rowWithoutInteriorFindsTheCameraAndTakesAPanorama() {
        tapInner(home())
        assertTrue(Host.waitFor { destination == R.id.inner_camera })
        shoot()
        val image = camera.imageData!!.rawData
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
        // The captured panorama must be exactly twice as wide as it is tall.
        assertEquals(2 * bitmap.height, bitmap.width)
    }

    @Test
    fun cancelRetriesAndOkSavesImageAndThumbnailOnTheAd() {
        val ad = home()
        tapInner(ad)
        assertTrue(Host.waitFor { destination == R.id.inner_camera })
        shoot()
        val first = camera.fileName
        view<View>(R.id.cancel_button).performClick()
        assertTrue(Host.waitFor { destination == R.id.inner_camera })
        shoot()
        // A retake after cancel must get a new file name.
        assertNotEquals(first, camera.fileName)
        view<View>(R.id.ok_button).performClick()
        assertTrue(Host.waitFor { destination == R.id.home && listed.first { it.adId == ad.adId }.interiorFileState == InExFileState.LOCAL })
        val saved = listed.first { it.adId == ad.adId }
        // Image and thumbnail are stored in the app's files directory, with the thumbnail named
        // "thumb" plus the image's file name.
        assertEquals(File(app.filesDir, camera.fileName).path, saved.interiorLocalImagePath)
        assertEquals(File(app.filesDir, "thumb" + camera.fileName).path, saved.interiorLocalThumbPath)
        assertTrue(saved.isReadyToUpload)
        assertTrue(isOneJpeg(File(saved.interiorLocalImagePath!!))) // each file is one JPEG, not one and part of another
        assertTrue(isOneJpeg(File(saved.interiorLocalThumbPath!!)))
    }

    @Test
    fun withoutCameraTheWalkThroughLeadsToTheCameraScreen() {
        // With the camera off, tapping the row leads to the walk-through manual instead of the
        // camera.
        System.setProperty("ricohtheta.power", "off")
        val ad = home()
        tapInner(ad)
        assertTrue(Host.waitFor(4000) { destination == R.id.interior_manual })
        assertEquals(2, pager.adapter!!.count)
        // The first page's continue moves to page 1, whose button stays disabled until the
        // camera's Wi-Fi is joined.
        pageContinue.performClick() // Wi-Fi is on
        Host.idle(500)
        assertEquals(1, pager.currentItem)
        assertFalse(pageContinue.isEnabled)
        joinCameraWifi()
        assertTrue(pageContinue.isEnabled)
        pageContinue.performClick()
        Host.idle(500)
        // Joining adds a third page, and continue then moves to it.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(2, pager.currentItem)
        pageContinue.performClick()
        assertTrue(Host.waitFor { destination == R.id.inner_camera })
        assertEquals(ad.adId, (current as InnerCameraFragment).ads.adId)
    }

    @Test
    fun cameraSearchGivesUpAfterTwoSecondsAndTheReopenedWalkThroughKeepsItsAd() {
        System.setProperty("ricohtheta.power", "off")
        val ad = home()
        tapInner(ad)
        assertTrue(Host.waitFor(4000) { destination == R.id.interior_manual })
        joinCameraWifi()
        // Jumps straight to page 1, after the Wi-Fi is already joined.
        pager.currentItem = 1
        Host.idle(300)
        pageContinue.performClick()
        Host.idle(500)
        System.setProperty("ricohtheta.power", "off") // the camera went off again
        val shown = manual
        val start = System.currentTimeMillis()
        pageContinue.performClick()
        // The camera search ends in a new manual fragment, not the one held in shown.
        assertTrue(Host.waitFor(4000) { current !== shown && current is InteriorManualFragment })
        val waited = System.currentTimeMillis() - start
        assertTrue("gave up after $waited ms", waited in 1900..4000) // the camera itself answers only after 5 s
        assertEquals(true, manual.isWalkThrough)
        assertEquals(ad.adId, manual.ads?.adId)
    }

    @Test
    fun manualFromTheManualsTabHasThreePagesAndItsLastContinueGoesBack() {
        home()
        view<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.tab_bar_manuals
        Host.idle(300)
        val manuals = view<RecyclerView>(R.id.manualItems_RV)
        // The second manual row must open the interior manual.
        manuals.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(Host.waitFor { current is InteriorManualFragment })
        assertEquals(3, pager.adapter!!.count)
        // Two presses move from page 0 to page 2, and the third press leaves the manual for home.
        repeat(2) { pageContinue.performClick(); Host.idle(500) }
        assertEquals(2, pager.currentItem)
        pageContinue.performClick()
        assertTrue(Host.waitFor { destination == R.id.home })
    }

    @Test
    fun innerPlayerShowsTheLocalInteriorAndTrashDeletesIt() {
        val saved = photographed(home())
        // The debug drawer's entry opens the player on the selection, which home clears: select as the preview does.
        ViewModelProvider(activity).get(InventoryListViewModel::class.java).selectedAds.value = saved
        activity.navHost.navController.navigate(R.id.inner_player)
        // The player counts as loaded once its progress bar is INVISIBLE.
        assertTrue(Host.waitFor { destination == R.id.inner_player && activity.findViewById<View>(R.id.progressbar)?.visibility == View.INVISIBLE })
        var shot: Bitmap? = null
        view<ThreeHundredSixtyPlayer>(R.id.threeHundredSixtyView).vrLibrary!!.renderer!!.takeScreenshot { shot = it }
        assertTrue(Host.waitFor { shot != null })
        // The center pixel of the rendered frame must not be Color.DKGRAY.
        assertNotEquals(Color.DKGRAY, shot!!.getPixel(shot!!.width / 2, shot!!.height / 2))

        view<View>(R.id.trash_button).performClick()
        assertTrue(Host.waitFor { destination == R.id.home && listed.first { it.adId == saved.adId }.interiorFileState == InExFileState.NONE })
        assertFalse(File(saved.interiorLocalImagePath!!).exists())
        // Trash must delete the image file and clear the row's path.
        assertNull(listed.first { it.adId == saved.adId }.interiorLocalImagePath)
    }

    @Test
    fun aFailedShotLetsTheUserLeaveByTheBackButton() {
        tapInner(home())
        assertTrue(Host.waitFor { current is InnerCameraFragment && current.isResumed })
        // The camera is switched off after its screen is resumed, so the shot itself fails.
        System.setProperty("ricohtheta.power", "off") // the camera went off
        view<View>(R.id.take_picture_button).performClick()
        // Up to 8 s for the shutter to become enabled again after the failure.
        assertTrue(Host.waitFor(8000) { view<View>(R.id.take_picture_button).isEnabled })
        assertTrue(view<View>(R.id.back_button).isEnabled)
    }

    @Test
    fun leavingTheAppWhileThePictureIsTakenDropsItsResult() {
        tapInner(home())
        assertTrue(Host.waitFor { current is InnerCameraFragment && current.isResumed })
        // The view model is taken before the activity is destroyed, because the getter needs a
        // live activity.
        val camera = camera
        view<View>(R.id.take_picture_button).performClick()
        activity.finish()
        controller.pause().stop().destroy()
        Host.idle(3000)
        // After the activity is gone, the pending shot must leave picturePath as the empty string.
        assertEquals("", camera.picturePath)
    }

    @Test
    fun walkThroughPagesFollowTheWifiWhileTheyWaitForIt() {
        System.setProperty("ricohtheta.power", "off")
        tapInner(home())
        assertTrue(Host.waitFor(4000) { destination == R.id.interior_manual })
        val wifi = app.getSystemService(WifiManager::class.java)
        fun wifiState(state: Int) {
            app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state))
            Host.idle(300)
        }
        // Drains every started activity and counts Wi-Fi pickers. Each call therefore counts only
        // those started since the call before.
        fun pickers() = generateSequence { shadowOf(activity).nextStartedActivity }.count { it.action == WifiManager.ACTION_PICK_WIFI_NETWORK }
        wifi.isWifiEnabled = false
        // With Wi-Fi off, each press opens the picker: two presses, two pickers.
        repeat(2) { pageContinue.performClick(); Host.idle(300) } // Wi-Fi is off: each press opens the Wi-Fi picker
        assertEquals(2, pickers())
        wifiState(WifiManager.WIFI_STATE_ENABLING)
        assertEquals(1, pickers()) // one wait answers, not one for each press
        wifiState(WifiManager.WIFI_STATE_ENABLED)
        // Wi-Fi becoming enabled moves the waiting first page on to page 1.
        assertEquals(1, pager.currentItem)
        val card = manual.requireView().findViewById<View>(R.id.layout_camera_connection_fail)
        assertEquals(View.VISIBLE, card.visibility) // not on the camera's Wi-Fi
        // Returning without joining leaves the failure card visible. joinCameraWifi then hides it.
        controller.pause().resume() // to the Wi-Fi settings and back, not joined yet
        joinCameraWifi()
        assertEquals(View.GONE, card.visibility)
        wifiState(WifiManager.WIFI_STATE_DISABLED) // the first page waits no more
        assertEquals(0, pickers())
    }
}
