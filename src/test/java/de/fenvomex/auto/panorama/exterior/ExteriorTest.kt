/*
 * Tests the exterior walk-around flow on a simulated phone with the camera permission granted.
 * Phone.pose feeds compass headings, and turn steps them about 3° a reading. The tests check where
 * recording stops, which walks are refused, and the processing and stabilization outputs. Other
 * tests drive CompassView and PanoProcessingService directly with made-up readings. Ad data is
 * changed through the Koin InventoryListViewModel, and each test waits until the list shows the
 * change before tapping a row.
 */
package de.fenvomex.auto.panorama.exterior

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.symevel.freedomplayer.FreedomPlayerActivity
import de.fenvomex.auto.panorama.AppTest
import de.fenvomex.auto.panorama.Host
import de.fenvomex.auto.panorama.Phone
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.postprocessing.RecordingInfo
import de.fenvomex.auto.panorama.services.PanoProcessingService
import de.fenvomex.auto.panorama.ui.inventory.AdsListAdapter
import de.fenvomex.auto.panorama.ui.outer.outerStabilization.StabilizationFragment
import de.fenvomex.auto.panorama.ui.paintcode.CompassView
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import de.fenvomex.auto.panorama.viewmodel.PanoProcessingViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class ExteriorTest : AppTest() {

    @Before
    fun phone() {
        Phone.setUp(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /**
     * Empty while the list's adapter is missing or not an AdsListAdapter, so waits on it can poll
     * before the list exists.
     */
    private val listed: List<Ads>
        get() = (view<RecyclerView>(R.id.listed_car_Items_RV).adapter as? AdsListAdapter)?.currentList ?: emptyList()

    /** Logs in and waits for the first listed row. */
    private fun home(): Ads {
        logIn { listed.isNotEmpty() }
        return listed[0]
    }

    /** The small video of the app's assets, copied to a file. */
    private fun video(name: String) = File(app.filesDir, name).apply {
        // Copies the one asset video under the given name, overwriting any earlier copy.
        app.assets.open("towerbridge.mp4").use { input -> outputStream().use { input.copyTo(it) } }
    }

    /** Logs in, opens the outer camera from the first listed row and holds the phone upright. */
    private fun camera(): Ads {
        val ad = home()
        row(view(R.id.listed_car_Items_RV), ad.adId).findViewById<View>(R.id.add_outer_button).performClick()
        assertTrue(Host.waitFor { destination == R.id.outer_camera })
        Host.idle(1500)
        // Surfaces are shown and the heading set to 0 only after a 1.5 s idle, so the camera
        // screen is settled before readings arrive.
        Phone.showSurfaces(activity.window.decorView)
        turn(0f, 0f)
        return ad
    }

    /** Turns the phone (held upright) from one compass heading to another, 3° a reading. */
    private fun turn(from: Float, to: Float) {
        // At least 4 steps, so even a zero turn gives five readings. Example: 0 to -400 gives 133
        // steps of about 3.01° (134 readings). 0 to 60 gives 20 steps of 3°.
        val steps = (Math.abs(to - from) / 3).toInt().coerceAtLeast(4)
        for (i in 0..steps) {
            // Only the first value changes. The other two stay at 0 and -60 for every reading.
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
        // The turn goes 40° past a full circle, so the stop at 360° falls inside it.
        turn(0f, -400f) // counter-clockwise: the compass stops the recording at 360°
        assertTrue(Host.waitFor { destination == R.id.outer_preview })
        val video = File(ad.exteriorVideoFileAbsPath)
        assertTrue(video.length() > 0)

        view<View>(R.id.ok_button).performClick()
        // Started services are run by hand here, so the processing the OK button starts actually
        // runs.
        Host.runStartedServices(app)
        assertEquals(R.id.home, destination)
        // Processing of the recorded ad is done once its row has a frame folder. The wait is up to
        // 30 s.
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
        // The press after the clockwise turn ends the recording, and it must give the
        // wrong-direction alert.
        turn(0f, 60f) // clockwise
        record()
        assertTrue(Host.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(app.getString(R.string.kAlertWrongDirectionText),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        ShadowDialog.getLatestDialog().dismiss()

        // Back to heading 0 before the second try, so the counter-clockwise turn starts from the
        // same base.
        turn(0f, 0f)
        record()
        turn(0f, -60f) // right way, a sixth of the circle
        record()
        assertTrue(Host.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)
            ?.text?.toString() == app.getString(R.string.kAlertVideoToShortText) })
        assertEquals(R.id.outer_camera, destination)
    }

    @Test
    fun exteriorManualStepsThroughItsThreePagesFromTheManualsTab() {
        logIn()
        view<View>(R.id.tab_bar_manuals).performClick()
        assertTrue(Host.waitFor { activity.findViewById<RecyclerView>(R.id.manualItems_RV)?.findViewHolderForAdapterPosition(0) != null })
        view<RecyclerView>(R.id.manualItems_RV).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Host.idle(500)
        assertEquals(R.id.exterior_manual, destination)
        val pager = view<ViewPager2>(R.id.view_pager)
        // Pages 0, 1 and 2 are each checked as current before their next button is pressed. The
        // press on the last page leaves the manual for home.
        for (page in 0..2) {
            assertEquals(page, pager.currentItem)
            Host.idle(300)
            (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)!!.itemView
                .findViewById<View>(R.id.next_manual_button).performClick()
        }
        Host.idle(300)
        assertEquals(R.id.home, destination)
    }

    @Test
    fun stabilizationHandsTheStabilizedFramesToThePlayer() {
        val ad = home()
        val walk = video("walk.mp4")
        // The ad gets a local video path through the shared view model, and the wait makes sure
        // the list shows it before the clip button is read.
        GlobalContext.get().koin.get<InventoryListViewModel>().updateAds(ad.copy(exteriorLocalVideoPath = walk.path))
        assertTrue(Host.waitFor { listed.first { it.adId == ad.adId }.exteriorLocalVideoPath == walk.path })
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val clip = row(view(R.id.listed_car_Items_RV), ad.adId).findViewById<View>(R.id.clip_button)
        assertTrue(clip.isShown)
        clip.performClick()
        assertEquals(R.id.stabilizationFragment, destination)

        // Stabilization may take up to 60 s. It is done once an activity is started for a result,
        // which must be the Freedom Player with the fragment's request code.
        assertTrue(Host.waitFor(60000) { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FreedomPlayerActivity::class.java.name, started.intent.component!!.className)
        assertEquals(StabilizationFragment.FREEDOM_PLAYER_ACTIVITY_REQUEST_CODE, started.requestCode)
        @Suppress("DEPRECATION")
        val folder = File(Environment.getExternalStorageDirectory(), "Download/postProcess/${ad.adId}")
        assertTrue(File(folder, "stabilized.mp4").length() > 0)
        assertEquals(72, File(folder, "frames").list()!!.size) // every frame of the 3 s, 24 fps video
    }

    @Test
    fun stabilizationOfABrokenVideoTellsOfTheFailureAndLeaves() {
        val ad = home()
        // A text file named .mp4, so stabilization fails on it.
        val broken = File(app.filesDir, "broken.mp4").apply { writeText("no video") }
        GlobalContext.get().koin.get<InventoryListViewModel>().updateAds(ad.copy(exteriorLocalVideoPath = broken.path))
        assertTrue(Host.waitFor { listed.first { it.adId == ad.adId }.exteriorLocalVideoPath == broken.path })
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        row(view(R.id.listed_car_Items_RV), ad.adId).findViewById<View>(R.id.clip_button).performClick()
        assertEquals(R.id.stabilizationFragment, destination)

        assertTrue(Host.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.notification_processing_error, ad.title),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The progress container must be hidden while the failure dialog shows.
        assertEquals(View.GONE, view<View>(R.id.dialogContainer).visibility)
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        Host.idle(300)
        assertEquals(R.id.home, destination)
    }

    @Test
    fun processingTakesEachAnglesFirstAndLastReadingEightTimesAndDropsAnglesOutsideTheCircleOrMissing() {
        launch() // the readings' view model belongs to the activity
        val pano = GlobalContext.get().koin.get<PanoProcessingViewModel>()
        // Of these six readings, -3 and 361 lie outside 0..360 and one has no angle. That leaves
        // angle 5 with one reading at 1.5 s, and angle 10 with readings at 0.2 s and 2.8 s.
        pano.compassRecordTimes += listOf(RecordingInfo(angle = -3, time = "0000.100"), RecordingInfo(angle = 10, time = "0000.200"),
            RecordingInfo(angle = 5, time = "0001.500"), RecordingInfo(angle = 10, time = "0002.800"), RecordingInfo(angle = 361, time = "0001.000"),
            RecordingInfo(angle = null, time = "0002.000"))
        val intent = Intent(app, PanoProcessingService::class.java)
            .putExtra(PanoProcessingService.KEY_VIDEO_PATH, video("rules.mp4").path)
            .putExtra(PanoProcessingService.KEY_AD_ID, Parcels.wrap(Ads(adId = "rules", title = "rules")))
            .putExtra(PanoProcessingService.KEY_OUTPUT_PATH, Uri.fromFile(File(app.filesDir, "rules_processed.mp4")).toString())
        // The service is built and started directly, so the test does not go through the camera.
        val service = Robolectric.buildService(PanoProcessingService::class.java, intent).create().startCommand(0, 1).get()
        assertTrue(Host.waitFor(30000) { !pano.isServiceActive })
        // Files are sorted by name, and the indexes below assume that order follows angle and then
        // reading.
        val frames = File(service.frameFolder!!).listFiles()!!.sorted().map { it.readBytes() }
        assertEquals(32, frames.size) // angles 5 and 10, 16 frames each
        assertTrue(frames[0].contentEquals(frames[15]))      // angle 5: its one reading
        assertFalse(frames[16].contentEquals(frames[24]))    // angle 10: first (0.2 s), then last (2.8 s)
    }

    @Test
    fun compassReportsAFullTurnOnlyPastCounterClockwise360() {
        /** Turns a new compass from heading 0 by [degrees] (negative: counter-clockwise), 7° a reading. */
        fun turned(degrees: Int): Boolean {
            val compass = CompassView(app)
            var reached = false
            compass.onReached360Degrees = { reached = true }
            // Steps of 7° from 0 toward the target, ending at the last step not past it. For 400
            // the last is 399, for -350 it is -350, and for -400 it is -399.
            IntProgression.fromClosedRange(0, degrees, if (degrees < 0) -7 else 7)
                .forEach { compass.setAzimuth(((it % 360 + 540) % 360 - 180).toFloat()) } // as the sensor gives it, -180..180
            return reached
        }
        assertFalse(turned(400)) // clockwise: the wrong way round
        assertFalse(turned(-350))
        assertTrue(turned(-400))
    }

    @Test
    fun compassCountsAStepAcrossTheSensorsSeamTheShortWayRound() {
        val compass = CompassView(app)
        (0..8).forEach { compass.setAzimuth(((-150 - 7 * it + 540) % 360 - 180).toFloat()) } // -150 .. -178, then 175 .. 154
        assertEquals(49f, compass.realDiffAngle, 0.01f) // 7 steps of 7° counter-clockwise (the first one sets the base)
    }

    @Test
    fun cameraWithoutACompassSaysSoAndItsOkGoesBackOnce() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Both the magnetic sensor and the compass feature are removed, so every sign of a compass
        // is gone.
        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, false)
        val ad = home()
        row(view(R.id.listed_car_Items_RV), ad.adId).findViewById<View>(R.id.add_outer_button).performClick()
        assertTrue(Host.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.no_sensor_dialog_text), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        Host.idle(500)
        assertEquals(R.id.home, destination)
    }

    @Test
    fun previewOpenedWithoutTheControlsArgumentGoesBackToTheCamera() {
        logIn()
        // The drawer label comes from the string resource, so the entry matches whatever text the
        // app shows.
        drawer("Screens", app.getString(R.string.debug_outer_preview))
        assertTrue(Host.waitFor { destination == R.id.outer_preview })
        view<View>(R.id.back_button).performClick()
        Host.idle(300)
        assertEquals(R.id.outer_camera, destination)
    }
}
