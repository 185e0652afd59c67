/*
 * Robolectric tests of uploading ads' local media. They sign in through the auth WebView's
 * redirect and wait for the five listed ads. They then attach freshly generated JPEG and MP4 files
 * to an ad, start uploads from its row, from the toolbar counter or from the service, and follow
 * the WorkManager jobs tagged with the ad's id. Results are checked against the server's view
 * counts per kind, the jobs' output data, progress broadcasts, notifications and the ad's row
 * state. Since the list prunes finished work, several tests capture WorkInfo as it finishes
 * instead of reading it afterwards.
 */
package de.fenvomex.auto.panorama.upload

import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.fenvomex.auto.panorama.AppTest
import de.fenvomex.auto.panorama.Host
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.checkAndShowRatingDialog
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.upload.CreateViewResponse
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.storage.db.MobileDb
import de.fenvomex.auto.panorama.ui.inventory.AdsListAdapter
import de.fenvomex.auto.panorama.upload.models.AdWorkerMessage
import de.fenvomex.auto.panorama.upload.models.UploadingInfo
import org.bytedeco.ffmpeg.global.avcodec
import org.bytedeco.javacv.FFmpegFrameRecorder
import org.bytedeco.javacv.Frame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.Executors
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class UploadTest : AppTest() {

    /** Logs in through the sign-in page's redirect and waits for home with the listed ads, their loading done. */
    private fun home() {
        // Without this flag the upload check refuses the mobile network, and no job would run.
        AppConfiguration.useMobileData = true // Robolectric's network is mobile data: the mobile data settings switch allows it
        launch()
        Host.idle(1500)
        val web = view<android.webkit.WebView>(R.id.auth_webView)
        // Handing the redirect URI with a code to the WebView client plays the part of the sign-in
        // page's redirect.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, app.getString(R.string.authorization_redirect_uri) + "?code=up")
        // All five listed ads, then past the retry refresh the list starts 1250 ms after its first (empty) result: a
        // refresh that reads a row before an upload and writes it back after would undo the upload's row state
        Host.waitFor { destination == R.id.home && (list.adapter?.itemCount ?: 0) == 5 }
        Host.idle(2000)
        assertEquals(R.id.home, destination)
    }

    /**
     * Read fresh on every access, because the RecyclerView is replaced whenever the home screen is
     * rebuilt.
     */
    private val list: RecyclerView get() = view(R.id.listed_car_Items_RV)
    private fun ad(adId: String): Ads = (list.adapter as AdsListAdapter).currentList.first { it.adId == adId }
    private fun row(adId: String) = row(list, adId)

    /**
     * A 64×32 bitmap compressed to JPEG at quality 90. The nanoTime suffix keeps each call's file
     * distinct, so jobs tagged by path never collide.
     */
    private fun jpeg(): File = File(app.filesDir, "interior-${System.nanoTime()}.jpg").apply {
        outputStream().use { Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun mp4(): File = File(app.filesDir, "exterior-${System.nanoTime()}.mp4").apply {
        // Five blank 64×64 RGB frames at 10 fps give a half-second MPEG-4 clip in an mp4
        // container. The 0 passed here is the recorder's audio channel count.
        FFmpegFrameRecorder(this, 64, 64, 0).run {
            format = "mp4"; videoCodec = avcodec.AV_CODEC_ID_MPEG4; frameRate = 10.0
            start(); repeat(5) { record(Frame(64, 64, Frame.DEPTH_UBYTE, 3)) }; stop(); release()
        }
    }

    /** Gives a listed ad local media as a new recording leaves it (the server may hold views from earlier runs). */
    private fun withMedia(adId: String, image: String? = jpeg().path, video: String? = mp4().path) {
        // Clearing interiorExportFileMediaUrl makes the ad look as if its interior was never
        // exported, so it counts as ready to upload.
        activity.viewModel.updateAds(ad(adId).copy(interiorLocalImagePath = image, exteriorLocalVideoPath = video, interiorExportFileMediaUrl = null))
        Host.idle(500)
    }

    /** The views the stand-in server holds for an ad, counted per kind. */
    private fun serverViews(adId: String): List<Int> = listOf("api/internal_views", "api/v2/external_views").map {
        // The list holds [internal views, external views]. Concatenating two ads' lists gives four
        // entries in that order.
        server("GET", "$it?adId=$adId").asJsonObject["totalItems"].asInt
    }

    private fun works(tag: String): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosByTag(tag).get()

    @Test
    fun uploadOneAdFromItsRowSendsBothMediaAndShowsProgressThenUploaded() {
        home()
        withMedia("4711001")
        // The counts taken before the upload let the test check for a rise of exactly one per
        // kind, whatever earlier runs left on the server.
        val before = serverViews("4711001")
        val progress = mutableListOf<UploadingInfo>()
        // Every progress broadcast is decoded and collected, so that reaching 100% can be checked
        // for the image and the video separately.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                progress += com.google.gson.Gson().fromJson(i.getStringExtra("UPLOAD_MEDIA_VIEW"), UploadingInfo::class.java)
            }
        }, IntentFilter("MediaObjectOperations"))

        row("4711001").findViewById<TextView>(R.id.upload_car_TV).performClick()
        val done = mutableMapOf<java.util.UUID, WorkInfo>() // the list prunes finished work, so it is caught as it ends
        // One job runs per local file, so two finished jobs means both the image and the video
        // uploads have ended.
        Host.waitFor { works("adsId:4711001").forEach { if (it.state.isFinished) done[it.id] = it }; done.size == 2 }
        Host.idle(1000)

        // For example, [3, 1] before must become [4, 2].
        assertEquals(before.map { it + 1 }, serverViews("4711001"))
        done.values.forEach {
            assertTrue(it.outputData.getBoolean("IS_SUCCESS", false))
            assertTrue(it.outputData.getString("UPLOAD_MEDIA_OBJECTS_RESULT")!!.contains("\"adId\":\"4711001\""))
        }
        assertTrue(progress.any { it.adId == "4711001" && it.isImage && it.progress == 100 })
        assertTrue(progress.any { it.adId == "4711001" && !it.isImage && it.progress == 100 })
        val uploaded = ad("4711001")
        // After success none of the three flags may stay set, which is why the row hides its
        // upload button.
        assertFalse(uploaded.isUploadingInterior || uploaded.isUploadingExterior || uploaded.isReadyToUpload)
        assertEquals(android.view.View.GONE, row("4711001").findViewById<TextView>(R.id.upload_car_TV).visibility)
    }

    @Test
    fun uploadAllFromTheToolbarCounterSendsEveryReadyAd() {
        home()
        withMedia("4711002")
        withMedia("4711003", video = null)
        // The list reads [4711002 internal, 4711002 external, 4711003 internal, 4711003 external].
        val before = serverViews("4711002") + serverViews("4711003")

        view<TextView>(R.id.upload_TV).performClick()
        // 4711003 has no video, so its external count must stay the same. For example, [3, 1, 0,
        // 2] must become [4, 2, 1, 2].
        Host.waitFor { serverViews("4711002") + serverViews("4711003") == listOf(before[0] + 1, before[1] + 1, before[2] + 1, before[3]) }

        assertEquals(listOf(before[0] + 1, before[1] + 1, before[2] + 1, before[3]), serverViews("4711002") + serverViews("4711003"))
    }

    @Test
    fun failedUploadPutsTheRowBackToReadyWithTheFailureInTheWorkOutput() {
        home()
        // The image path points at a file that was never written, so the only job (there is no
        // video) fails without reaching the server.
        withMedia("4711004", image = File(app.filesDir, "gone.jpg").path, video = null)
        val before = serverViews("4711004")

        row("4711004").findViewById<TextView>(R.id.upload_car_TV).performClick()
        var failed: WorkInfo? = null // the list prunes finished work, so it is caught as it fails
        WorkManager.getInstance(app).getWorkInfosByTagLiveData("adsId:4711004")
            .observeForever { infos -> infos.firstOrNull { it.state == WorkInfo.State.FAILED }?.let { failed = it } }
        Host.waitFor { failed != null }
        Host.idle(1000)

        val output = failed!!.outputData
        // Using true as the default means a false result proves the worker wrote the flag itself.
        assertEquals(false, output.getBoolean("IS_SUCCESS", true))
        assertEquals("4711004", output.getString("UPLOAD_AD_ID"))
        assertEquals(true, output.getBoolean("UPLOAD_WAS_IMAGE", false))
        // A failed upload must leave the ad ready, so it can be tried again.
        assertTrue(ad("4711004").isReadyToUpload)
        assertEquals(before, serverViews("4711004"))
    }

    @Test
    fun everyThirdUploadTapAsksForARatingAndNoLeadsToFeedback() {
        home()
        // The first two calls idle long enough for any dialog to appear, and no dialog does.
        repeat(2) { activity.checkAndShowRatingDialog(); Host.idle(4500) }
        assertNull(ShadowDialog.getLatestDialog())

        activity.checkAndShowRatingDialog()
        Host.idle(4500)
        val like = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The neutral button on the first dialog has to open a second dialog, whose positive
        // button leads to the feedback screen.
        like.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        Host.idle(300)
        val feedback = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        feedback.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle(500)
        assertEquals(R.id.feedback, destination)
    }

    @Test
    fun tappingTheUploadNotificationOpensTheAppWithItsExtra() {
        home()
        withMedia("4711005", video = null)
        row("4711005").findViewById<TextView>(R.id.upload_car_TV).performClick()
        // The image job is the only one here, so its progress reaching 100 marks the upload as
        // done.
        Host.waitFor { ad("4711005").uploadProgressIn == 100 }

        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // "android.text" is the key under which a notification keeps its text. Exactly one
        // notification must carry the uploaded text.
        val status = manager.allNotifications.single { it.extras.getCharSequence("android.text") == app.getString(R.string.uploaded) }
        val open = shadowOf(status.contentIntent).savedIntent
        assertEquals("upload_notification", open.getStringExtra("Intent"))
        // Delivering the notification's intent to the running activity must leave it on home and
        // clear its intent once the extra has been handled.
        controller.newIntent(open)
        Host.idle(300)
        assertNull(activity.intent)
        assertEquals(R.id.home, destination)
    }

    @Test
    fun anAdEnqueuesOneJobPerLocalFileAndTheyDoNotReplaceEachOther() {
        launch()
        // No network: the jobs wait for their CONNECTED constraint, so their states show only what enqueue did.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val service = AndroidUploadService()
        val ad = Ads(adId = "rules-1", interiorLocalImagePath = "/x/in.jpg", exteriorLocalVideoPath = "/x/ex.mp4")
        service.uploadAd(ad)
        // Queuing the same ad twice must still leave one job per file, and neither job cancelled.
        service.uploadAd(ad)
        Host.idle(300)
        val jobs = works("adsId:rules-1")
        assertEquals(2, jobs.size)
        // Each job carries its file path as a tag, which is how jobs are told apart per file.
        assertEquals(setOf("/x/in.jpg", "/x/ex.mp4"), jobs.map { it.tags.first { t -> t.startsWith("/x/") } }.toSet())
        assertTrue(jobs.none { it.state == WorkInfo.State.CANCELLED })

        // A new image path with no video replaces the image job, while the video job from before
        // stays in place.
        service.uploadAd(ad.copy(exteriorLocalVideoPath = null, interiorLocalImagePath = "/x/in2.jpg"))
        Host.idle(300)
        val now = works("adsId:rules-1")
        assertTrue(now.none { "/x/in.jpg" in it.tags }) // replaced by the newer image job
        assertTrue(now.single { "/x/ex.mp4" in it.tags }.state != WorkInfo.State.CANCELLED)
    }

    @Test
    fun progressBroadcastReachesTheRowAsAPercentage() {
        home()
        withMedia("4711001", video = null)
        activity.viewModel.updateAds(ad("4711001").copy(isUploadingInterior = true))
        Host.idle(300)
        // The payload is a 40% progress for the interior image. Exterior progress must stay at its
        // starting 0.
        val info = com.google.gson.Gson().toJson(UploadingInfo("4711001", progress = 40, isImage = true))
        // sent again while waiting: a list refresh from the server may land between broadcast and row
        assertTrue(Host.waitFor {
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("MediaObjectOperations").putExtra("UPLOAD_MEDIA_VIEW", info))
            Host.idle(300)
            // The row shows the percentage followed by a % sign.
            row("4711001").findViewById<TextView>(R.id.inner_load_percentage).text.toString() == "40%"
        })
        assertEquals(0, ad("4711001").uploadProgressEx)
    }

    @Test
    fun viewResponsesAndWorkerMessagesWithoutThemComeBackFromAParcel() {
        // The nullable fields are left null on purpose, to check that nulls survive the parcel
        // too.
        val response = CreateViewResponse(id = "9", adId = "4711001", state = "stabilizing", meta = null)
        assertEquals(response, parceled(response))
        val message = AdWorkerMessage("4711001", false, "offline", null)
        assertEquals(message, parceled(message))
    }

    @Test
    fun aViewTheServerRefusesClearsTheUploadingMarkAndALogoUploadSucceeds() {
        launch()
        // signed in on the login screen, so no list watches the work and puts a failed ad back for it
        assertTrue(Host.waitFor { destination == R.id.auth })
        signIn()
        // an ad stored on the phone that the server no longer has: its image uploads, creating its view fails
        val db: MobileDb = GlobalContext.get().koin.get()
        val gone = Ads(adId = "4719999", interiorLocalImagePath = jpeg().path, isUploadingInterior = true)
        // The insert runs on another thread, and get() blocks until it finishes, so the row exists
        // before the upload starts.
        Executors.newSingleThreadExecutor().submit { db.adsDB().insert(gone) }.get()
        activity.uploadAd(gone)
        // The logo job is queued through the same enqueuer, with its logo flag set. enqueue()
        // returns the id used to poll it below.
        val logo = MediaObjectOperations().JobEnqueuer().addImage(jpeg().path).setLogoFlag().enqueue()
        try {
            assertTrue(Host.waitFor { WorkManager.getInstance(app).getWorkInfoById(logo).get().state.isFinished })
            assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(logo).get().state)
            assertTrue(server("GET", "api/users/me").asJsonObject.has("logo"))
            // Creating the view for the unknown ad fails, and that failure must clear the
            // uploading mark on the ad stored in the database.
            assertTrue(Host.waitFor { works("adsId:4719999").singleOrNull()?.state == WorkInfo.State.FAILED })
            assertTrue(Host.waitFor { stored("4719999")?.isUploadingInterior == false })
        } finally {
            // The finally block resets the user's logo on the server, so later tests and runs
            // start without one.
            server("PUT", "api/users/me", """{"logo":null}""".toRequestBody("application/json".toMediaType()))
        }
    }

    @Test
    fun theSystemRestartingTheStickyUploadServiceWithoutAnIntentKeepsIt() {
        val service: Service = Robolectric.buildService(AndroidUploadService::class.java).create().get()
        // A null intent is what the system passes when it restarts a sticky service. The service
        // must stay sticky instead of stopping itself.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1))
    }
}
