package de.fenvomex.auto.panorama.upload

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import de.fenvomex.auto.panorama.models.inventory.Ads

import io.reactivex.disposables.CompositeDisposable

class AndroidUploadService : Service() {

    private val uploadQueue: MutableList<Ads> = mutableListOf()
    private val binder = LocalBinder()
    private val disposables = CompositeDisposable()

    var retryCount = 3
    var onInternetProblem: (() -> Unit)? = null

    override fun onBind(intent: Intent): IBinder = binder

    /**
     * START_STICKY asks the system to recreate the service after it is killed; it then passes a
     * null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onUnbind(intent: Intent?): Boolean {
        disposables.clear()
        return super.onUnbind(intent)
    }

    /**
     * adds the ad to uploadqueue
     */
    fun uploadAd(ad: Ads) {
        // An entry with the same adId and the same two paths is skipped. If either path differs,
        // the ad is enqueued again and the older entry stays in the queue.
        uploadQueue.firstOrNull { it.adId == ad.adId }?.let {
            if (it.exteriorLocalVideoPath != ad.exteriorLocalVideoPath
                || it.interiorLocalImagePath != ad.interiorLocalImagePath
            ) {
                //add item regardless of the existing item, if the exterior video or interior image path is different
            } else {
                return // otherwise we already have these paths so return
            }
        }

        ad.exteriorLocalVideoPath?.let { exteriorPath ->
            MediaObjectOperations()
                .JobEnqueuer()
                .addVideo(exteriorPath)
                .withAdsId(ad.adId)
                .setFrames(FPS)
                .enqueue()
            // The ad is added once for each non-null path, so an ad with both a video and an image
            // appears twice. removeAd drops all entries for that adId.
            uploadQueue.add(ad)
        }

        ad.interiorLocalImagePath?.let { interiorPath ->
            MediaObjectOperations()
                .JobEnqueuer()
                .addImage(interiorPath)
                .withAdsId(ad.adId)
                .setFrames(FPS)
                .enqueue()
            uploadQueue.add(ad)
        }
    }

    /**
     * removes the specific ad from the uploadqueue
     */
    fun removeAd(ad: Ads) {
        uploadQueue.removeAll { it.adId == ad.adId }
    }

    /**
     * The counter goes 3, 2, 1, 0 over three calls. The fourth call resets it to 3 and calls
     * onInternetProblem, so the callback fires on every fourth call.
     */
    private fun retry() {
        if (retryCount > 0) {
            retryCount--
        } else {
            retryCount = 3
            onInternetProblem?.invoke()
        }
    }

    inner class LocalBinder : Binder() {
        fun getService(): AndroidUploadService = this@AndroidUploadService
    }

    companion object {
        const val FPS = 30
    }
}
