/*
 * Runs as a foreground service that turns a recorded video and the compass readings held by
 * PanoProcessingViewModel into a processed video for one ad at a time. For each ProcessingAd it
 * picks frame times from those readings, extracts the frames with FFMpegTranscoder, then merges
 * them into a 24 fps video with MediaCodecTranscoder. Progress from both stages is averaged and
 * written back to the ad through InventoryListViewModel or UnlistedInventoryListViewModel, chosen
 * by isLinkingCar, and shown in a notification. A result or an error always ends in
 * processNextOrStop, which starts the next queued ad or stops the service once the queue is empty.
 */
package de.fenvomex.auto.panorama.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.net.toFile
import com.symevel.android.core.extensions.SystemServiceExtensions
import com.symevel.android.core.extensions.parseInternalStorageFile
import com.symevel.transcoder.ffmpeg.FFMpegTranscoder
import com.symevel.transcoder.ffmpeg.Progress
import com.symevel.transcoder.mcvideoeditor.MediaCodecTranscoder
import com.symevel.transcoder.mcvideoeditor.MediaConfig
import com.github.florent37.application.provider.getApplication
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.log
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.postprocessing.RecordingInfo
import de.fenvomex.auto.panorama.ui.MainActivity
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import de.fenvomex.auto.panorama.viewmodel.PanoProcessingViewModel
import de.fenvomex.auto.panorama.viewmodel.UnlistedInventoryListViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import net.vallavan.logger.Logger.logv
import net.vallavan.logger.TAG
import net.vallavan.resourceextension.ResourceExtensions
import org.koin.core.context.GlobalContext
import org.parceler.Parcels
import java.io.File
import java.util.LinkedList
import java.util.Queue

class PanoProcessingService : Service()
{
    /**
     * Holds every extraction and merge subscription; disposing it in onDestroy drops any stage
     * still running.
     */
    private val disposable = CompositeDisposable()
    private val binder: PanoProcessingService.LocalBinder = LocalBinder()
    /**
     * Set and cleared by attachListener and detachListener; it is told only about errors and about
     * when to unbind.
     */
    private var listener: PanoProcessingListener? = null
    private val panoViewModel: PanoProcessingViewModel by lazy {
        GlobalContext.get().koin.get<PanoProcessingViewModel>()
    }
    private val inventoryListViewModel: InventoryListViewModel by lazy {
        GlobalContext.get().koin.get<InventoryListViewModel>()
    }

    private val linkingInventoryViewModel: UnlistedInventoryListViewModel by lazy {
        GlobalContext.get().koin.get<UnlistedInventoryListViewModel>()
    }

    /**
     * Filled by onStartCommand and addToQueue, and drained by onStartCommand and
     * processNextOrStop.
     */
    private val queue: Queue<ProcessingAd> = LinkedList()
    /**
     * Latest progress of the extraction stage; getPercentage averages it with mergeFrameProgress,
     * and both are reset after a result or an error.
     */
    private var extractFrameProgress: Progress? = null
    private var mergeFrameProgress: Progress? = null
    var frameFolder:String?= null
    /**
     * Shared by the foreground progress notification and its updates; completion and error
     * notifications use ids from createAndSendNotification instead.
     */
    private val defaultNotificationId = 1001
    private val CHANNEL_ID = "panoprocessing"
    inner class LocalBinder : Binder() {
        val service: PanoProcessingService
            get() = this@PanoProcessingService
    }

    override fun onBind(intent: Intent): IBinder
    {
        return binder
    }

    fun attachListener(listener: PanoProcessingListener)
    {
        logv { "$TAG attachListener $listener" }
        this.listener = listener
    }

    fun detachListener()
    {
        logv { "$TAG detachListener" }
        listener = null
    }

    override fun onStartCommand(
        intent: Intent?, flags: Int, startId: Int,  ): Int
    {
        // Set to false again only when processNextOrStop finds the queue empty.
        panoViewModel.isServiceActive = true
        createNotificationChannel()
        // A missing extra becomes an empty string, so Uri.parse still gets a value.
        val videoPath = intent?.getStringExtra(KEY_VIDEO_PATH) ?: ""
        val ad = Parcels.unwrap<Ads>(intent?.getParcelableExtra(KEY_AD_ID))
        startForeground(defaultNotificationId,createProgressNotification(0, ad.title ?: ""))
        val savePath = intent?.getStringExtra(KEY_OUTPUT_PATH) ?: ""
        val processingAd =
            ProcessingAd(ad, Uri.parse(videoPath), Uri.parse(savePath))
        queue.add(processingAd)
        logv { "onStartCommand start processing $processingAd" }

        // remove() takes the head of the queue, so when addToQueue has already queued ads, the
        // oldest of those starts here and the ad just added waits its turn.
        createProcessedVideo(queue.remove())
        // START_NOT_STICKY keeps the system from recreating the service after it is killed unless
        // new start intents are pending.
        return START_NOT_STICKY
    }

    override fun onDestroy()
    {
        disposable.dispose()
        super.onDestroy()
    }

    private fun createProcessedVideo(processingAd: ProcessingAd)
    {
        // Each filtered reading gives its time string, or "0" when it has none.
        extractFramesFromVideo(processingAd, filterRecordTimes().map {
            it.time ?: "0"
        })
    }

    // Drops readings without an angle or outside 0..360, groups the rest by angle and adds each
    // angle's first and last reading eight times, in ascending angle order.
    private fun filterRecordTimes():ArrayList<RecordingInfo>{
        val result = arrayListOf<RecordingInfo>()
        // Removes from the view model's own list, so any later reader of compassRecordTimes sees
        // only the kept readings.
        panoViewModel.compassRecordTimes.removeAll{
            (it.angle ?: -1) < 0 || (it.angle ?: 0) > 360
        }
        val groupedKeys = hashMapOf<Int, ArrayList<RecordingInfo>>()
        panoViewModel.compassRecordTimes.forEachIndexed { index, info ->
            val curr = panoViewModel.compassRecordTimes[index]
            // The !! cannot fail here, because readings without an angle were removed above.
            if (groupedKeys[curr.angle!!]==null)
                groupedKeys[curr.angle!!] = arrayListOf()
            groupedKeys[curr.angle!!]?.add(curr)
        }
        // Orders the groups by ascending angle, so frames follow the compass sweep.
        val sortedMap = groupedKeys.toSortedMap()
        // Example: angle 10 with times a and b and angle 5 with time c give c×8, c×8, a×8, b×8,
        // which is 32 entries.
        sortedMap.entries.forEach { entries ->
            for (i in 0 until 8)
                result.add(entries.value.first())
            for (i in 0 until 8)
                result.add(entries.value.last())
        }
        return result
    }

    private fun extractFramesFromVideo(ad: ProcessingAd, frameTimes: List<String>)
    {
        // Used only in the log line below.
        val inputExists = File(ad.videoPath.path!!).exists()
        // The folder path includes the ad id and the current time, so each run writes to a fresh
        // folder.
        val frameOutputFolder =
            parseInternalStorageFile("postProcess/${ad.ad.adId}/${System.currentTimeMillis()}/")
        // The last run's folder path is kept here, and triggerResult stores it as the ad's frameFolder.
        frameFolder = frameOutputFolder.path
        logv { "extractFramesFromVideo start frameTimes=${frameTimes.size} id=${ad.ad.adId} inputVideoUri=${ad.videoPath} exists=$inputExists output=$frameFolder" }
        FFMpegTranscoder.extractFramesFromVideo(getApplication()!!, frameTimes,
            ad.videoPath, ad.ad.adId, frameOutputFolder)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                logv { "extractFramesFromVideo $it" }
                extractFrameProgress = it
                updateAdPercentage(ad.ad, true, getPercentage())
                SystemServiceExtensions.getNotificationManager().notify(defaultNotificationId, createProgressNotification(it.progress, ad.ad.title?:""))
            }, {
                    it.printStackTrace()
                    logv { "extractFramesFromVideo onError ${it.message}" }
                    File(ad.videoPath.path!!).delete()
                triggerError(ad.ad)
            }, {
                logv { "extractFramesFromVideo onComplete \$  progress.value " }
                updateAdPercentage(ad.ad, true, getPercentage())
                SystemServiceExtensions.getNotificationManager().notify(defaultNotificationId, createProgressNotification(100, ad.ad.title?:""))
                // Merging starts only if the last extraction progress carried an output uri;
                // otherwise the ad fails.
                if (!extractFrameProgress?.uri?.toString().isNullOrEmpty()) {
                    logv { "extracted images path = ${extractFrameProgress?.uri?.path}" }
                    // The merge reads the frames from the folder chosen above, not from the uri in
                    // the progress.
                    createVideoFromFrames(frameOutputFolder, ad)
                } else {
                    triggerError(ad.ad)
                }
            }).addTo(disposable)
    }

    private fun createVideoFromFrames(frameFolder: Uri, ad: ProcessingAd)
    {
        logv { "createVideoFromFrames start ${ad.savePath}" }
        // Writes the merged video to savePath at 24 frames per second.
        MediaCodecTranscoder.createVideoFromFrames(frameFolder, ad.savePath, MediaConfig(frameRate = 24), false)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                logv { "createVideoFromFrames onSubscribe $it" }
                mergeFrameProgress = it
                updateAdPercentage(ad.ad, true, getPercentage())
                SystemServiceExtensions.getNotificationManager().notify(defaultNotificationId, createProgressNotification(it.progress, ad.ad.title?:""))
            }, {
                logv { "createVideoFromFrames onError ${it.message}" }
                try{
                    // toFile throws for a uri without the file scheme, so the deletion is wrapped
                    // in try.
                    logv { "deleting non completed video creation = ${ad.savePath.toFile().delete()}" }
                }catch (e:Exception){
                    e.log()
                    logv { "deleting non completed video creation = ${e.message}" }
                }
               File(ad.videoPath.path!!).delete()
               triggerError(ad.ad)
            }, {
                logv { "createVideoFromFrames onComplete ${panoViewModel.progress.value}" }
                // The source video is deleted only after the merge has completed.
                File(ad.videoPath.path!!).delete()
                // triggerResult may already start the next ad; its callbacks arrive later on the
                // main thread, so by then the two progress fields below have been cleared.
                triggerResult(ad.ad, mergeFrameProgress!!.uri!!)
                extractFrameProgress = null
                mergeFrameProgress = null
            }).addTo(disposable)
    }

    private fun triggerResult(ad: Ads, outputVideo: Uri)
    {
        // Stores the final state in the list that owns the ad: progress 100, no longer processing,
        // with the frame folder and output path.
        if (ad.isLinkingCar) {
            linkingInventoryViewModel.updateAds(ad.copy(frameFolder = frameFolder, exteriorLocalVideoPath = outputVideo.path,  isProcessingExterior = false, processingProgressEx = 100))
        } else {
            inventoryListViewModel.updateAds(ad.copy(frameFolder = frameFolder, exteriorLocalVideoPath = outputVideo.path,  isProcessingExterior = false, processingProgressEx = 100))
        }
        createAndSendNotification(ad.title?:"",ResourceExtensions.getResString(R.string.optimization_completed),R.drawable.ic_done_transparent)
        processNextOrStop()
    }

    private fun triggerError(ad: Ads)
    {
        // Cleared as after a result, so the next ad's percentage starts from 0.
        extractFrameProgress = null
        mergeFrameProgress = null
        // Progress 0 with isProcessing false marks the ad as not being processed.
        updateAdPercentage(ad,false,0)
        createAndSendNotification(baseContext.getString(R.string.notification_processing_error, ad.title?:""),icon = R.drawable.ic_close_black)
        // Only errors reach the listener; success is reported through the view models.
        listener?.let {
            it.onError(ad)
        }
        processNextOrStop()
    }

    private fun processNextOrStop()
    {
        // With nothing left, the progress notification is cancelled, the listener is asked to
        // unbind, and the service leaves the foreground and stops.
        if (queue.isEmpty()) {
            logv { "$TAG Stop service $listener" }
            SystemServiceExtensions.getNotificationManager().cancel(defaultNotificationId)
            listener?.let {
                it.unbindProcessingService(true)
            }
            stopForeground(true)
            stopSelf()
            panoViewModel.isServiceActive = false
        } else {
            logv { "$TAG Process next in queue" }
            val element = queue.remove()
            createProcessedVideo(element)
        }
    }

    /**
     * A percentage of -1, as sent by addToQueue, marks the ad as queued, and only that case also
     * makes it the selected ad.
     */
    private fun updateAdPercentage(ad: Ads, isProcessing: Boolean, percentage: Int)
    {
        if (ad.isLinkingCar) {
            val updatedLinkingAd = ad.copy(processingProgressEx = percentage, isProcessingExterior = isProcessing)
            linkingInventoryViewModel.updateAds(updatedLinkingAd)
            if (percentage == -1)
                linkingInventoryViewModel.selectedAds.value = updatedLinkingAd
        } else {
            val updatedAd = ad.copy(processingProgressEx = percentage, isProcessingExterior = isProcessing)
            inventoryListViewModel.updateAds(updatedAd)
            if (percentage == -1)
                inventoryListViewModel.selectedAds.value = updatedAd
        }
    }

    /**
     * Example: extraction at 100 and merge at 30 give 130 / 2 = 65, so extraction alone reaches at
     * most 50.
     */
    private fun getPercentage():Int = (((extractFrameProgress?.progress?:0) + (mergeFrameProgress?.progress?:0)) / 2f).coerceIn(0f,100f).toInt()

    /**
     * Only queues the ad; it starts when processNextOrStop or the next onStartCommand takes it
     * from the head.
     */
    fun addToQueue(ad: Ads, videoPath: Uri, savePath: Uri)
    {
        logv { "$TAG Added video to queue $ad" }
        // Flags the ad as waiting before it enters the queue.
        updateAdPercentage(ad, isProcessing = false, percentage = -1)
        queue.add(ProcessingAd(ad, videoPath, savePath))
    }

    private fun createProgressNotification(progress: Int, fileName: String): Notification
    {
        // Ongoing while progress is below 100; at 100 the user can dismiss it.
        return  NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_app_logo)
            .setLargeIcon(BitmapFactory.decodeResource(baseContext.resources, R.drawable.ic_launcher))
            .setContentTitle(baseContext.getString(R.string.notification_processing_progress, fileName))
            .setContentIntent(createTapPendingIntent())
            .setAutoCancel(true)
            .setProgress(100,progress,false)
            .setOngoing( progress < 100)
            .setOnlyAlertOnce(true)
            .build()
    }

    private fun createAndSendNotification(title:String,description :String? = null,@DrawableRes icon:Int)
    {
        val notificationBuilder= NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(icon)
            .setLargeIcon(BitmapFactory.decodeResource(baseContext.resources, R.drawable.ic_launcher))
            .setContentTitle(title)
            .setContentText(description)
            .setContentIntent(createTapPendingIntent())
            .setAutoCancel(true)
        description?.let{
            notificationBuilder.setContentText(description)
        }
          // On Android M and later the id is 1002 plus the number of active notifications, so it
          // is at least 1002 and never 1001; with one active notification it is 1003. Older
          // versions use the uptime cut to an Int.
          val id =if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              SystemServiceExtensions.getNotificationManager().activeNotifications.size+1002 }
            else {
                SystemClock.uptimeMillis().toInt()
            }
        SystemServiceExtensions.getNotificationManager().notify(id, notificationBuilder.build())
    }
    private fun createTapPendingIntent(): PendingIntent
    {
        val openMainAppIntent = Intent(this, MainActivity::class.java)
        // Opens MainActivity with its parent stack; the request code 0 is the same for every
        // notification.
        return TaskStackBuilder.create(this).run {
            addNextIntentWithParentStack(openMainAppIntent)
            // Android S and later require each PendingIntent to state its mutability.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                getPendingIntent(0, PendingIntent.FLAG_MUTABLE)!!
            } else {
                getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)!!
            }
        }
    }

    private fun createNotificationChannel() {
        val notificationManager = SystemServiceExtensions.getNotificationManager()
        // Channels exist only from Android O; creating one with an existing id again does no harm,
        // so it is safe to call on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID, baseContext.getString(R.string.notification_channel_processing), NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
    }

    companion object{
        const val KEY_VIDEO_PATH = "videoPath"
        /**
         * Despite the name, this extra carries a Parcels-wrapped Ads, which onStartCommand
         * unwraps.
         */
        const val KEY_AD_ID ="adId"
        const val KEY_OUTPUT_PATH ="outputPath"
    }
}
