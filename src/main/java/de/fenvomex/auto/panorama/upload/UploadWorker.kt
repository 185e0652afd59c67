/*
 * Uploads one media file from WorkManager input and reports the outcome as a work Result.
 * createWork first sets up the database and the progress manager, then chains the image or video
 * upload, the view or logo creation, the stored-ad update and the notifications into one Single.
 * The progress listener is registered when that Single is subscribed and removed after the upload
 * succeeds or the chain fails. Every failure is turned into a failure Result, and before that the
 * ad's uploading flags are reset so the stored ad matches the outcome.
 */
package de.fenvomex.auto.panorama.upload

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteConstraintException
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.symevel.android.core.gson.GsonProvider
import com.symevel.android.core.misc.UIDGenerator
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.media.Media
import de.fenvomex.auto.panorama.models.upload.CreateViewResponse
import de.fenvomex.auto.panorama.models.upload.User
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.storage.db.MobileDb
import de.fenvomex.auto.panorama.upload.models.MediaObjectType
import de.fenvomex.auto.panorama.upload.models.UploadingInfo
import de.fenvomex.auto.panorama.upload.network.UploadNetworkModule
import de.fenvomex.auto.panorama.upload.network.UploadService
import de.fenvomex.auto.panorama.upload.progressmanager.ProgressListener
import de.fenvomex.auto.panorama.upload.progressmanager.ProgressManager
import de.fenvomex.auto.panorama.upload.progressmanager.body.ProgressInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import net.vallavan.logger.logv

class UploadWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) :
    RxWorker(context, workerParameters) {
    /** The base URL the upload service is built with, so the progress keys match its request URLs. */
    private val baseUrl get() = AppConfiguration.uploadBaseUrl

    /**
     * Missing inputs fall back to defaults: empty strings for the path and ad id, false for both
     * flags, and 3 frames for a video view.
     */
    private val filePath = inputData.getString(MediaObjectOperations.ARG_FILE_PATH).orEmpty()
    private val adsId = inputData.getString(MediaObjectOperations.ARG_ADS_ID).orEmpty()
    private val logoFlag = inputData.getBoolean(MediaObjectOperations.ARG_LOGO_FLAG, false)
    private val backgroundFlag = inputData.getBoolean(MediaObjectOperations.ARG_BACKGROUND_FLAG, false)
    private val frames = inputData.getInt(MediaObjectOperations.ARG_UPLOAD_FRAMES, 3)

    private val imageType: String = MediaObjectType.INTERNAL_IMAGE.name
    /**
     * Keeps the text after the last slash, so "/data/pano/car.mp4" gives "car.mp4". A path with no
     * slash gives lastIndexOf -1, so the whole path is kept.
     */
    private val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
    /**
     * If no media type is given, the upload counts as an image. Any value other than the image
     * type takes the video path everywhere below.
     */
    private val mediaType = inputData.getString(MediaObjectOperations.ARG_MEDIA_TYPE) ?: imageType
    private val networkModule = UploadNetworkModule()
    private val uploadService = UploadService(networkModule.createUploadService())
    /**
     * Both lateinit fields are set at the start of createWork. The listener, resetUpload and
     * setAdViewUploaded all run only after that.
     */
    lateinit var db: MobileDb
    lateinit var progressManager: ProgressManager
    /**
     * Set once per worker and used only as a log prefix, so the log lines of two concurrent
     * uploads can be told apart.
     */
    private val uuid = UIDGenerator.newUID()

    /**
     * Holds the latest value from the progress listener. It is only read for the success and error
     * logs.
     */
    var progress: ProgressInfo? = null

    private val notificationPublisher = NotificationPublisher(context)
    private val isImage = mediaType == imageType
    /**
     * Image and video uploads use separate notification ids, for both the progress notification
     * and the final status notification.
     */
    private val uploadNotificationId = if (isImage) NOTIFICATION_UPLOAD_IMAGE_ID else NOTIFICATION_UPLOAD_VIDEO_ID
    private val statusNotificationId = if (isImage) NOTIFICATION_STATUS_IMAGE_ID else NOTIFICATION_STATUS_VIDEO_ID

    override fun createWork(): Single<Result> {
        db = MobileDb.create(context)
        progressManager = networkModule.progressManager
        // The progress manager is shared through the network module, so its refresh time has to be
        // set before the upload is subscribed.
        progressManager.setRefreshTime(100)
        val file = File(filePath)
        val uploadUrlV1 = "$baseUrl/api/media_objects"
        val uploadUrlV2 = "$baseUrl/api/v2/media_objects"

        logv("createWork for file=$filePath uploadUrl=$uploadUrlV1")

        val imageUpload = uploadService.uploadInternalImage(file)
        val videoUpload = uploadService.uploadExternalVideoChunk(file)

        // doOnError comes after flatMap, so it also sees failures from view or logo creation.
        // Errors thrown inside map come later in the chain and skip resetUpload.
        return (if (mediaType == imageType) imageUpload else videoUpload)
            .doOnSubscribe {
                logv("$uuid doOnSubscribe")
                // progress is tracked for both api versions
                progressManager.addRequestListener(uploadUrlV1, onProgressListener)
                progressManager.addRequestListener(uploadUrlV2, onProgressListener)
            }
            .doAfterSuccess {
                logv("$uuid doAfterSuccess $progress")
                // The listener is removed once the file upload itself succeeds, so the following
                // view or logo request does not send progress.
                progressManager.removeRequestListener(onProgressListener)
            }
            .flatMap { media ->
                logv("$uuid flatMap")
                if (logoFlag) {
                    logv("$uuid createLogoForThisUser")
                    // A logo upload answers with a User and never uses adsId.
                    createLogoForThisUser(media)
                } else {
                    logv("$uuid createView")
                    createView(media)
                }
            }
            .doOnError {
                logv("$uuid doOnError $progress")
                progressManager.removeRequestListener(onProgressListener)
                // Clears the ad's uploading flags so the stored ad is not left marked as uploading
                // after a failed upload or a failed view or logo creation.
                resetUpload(adsId)
            }
            .map { response ->
                logv("$uuid map")
                // This runs before observeOn, so the database write happens on the io thread, not
                // the main thread. A logo upload answers with the user and marks no ad view.
                if (response is CreateViewResponse) setAdViewUploaded(response)
                // The progress notification is cancelled before the status notification is posted,
                // using the ids chosen for this media type.
                notificationPublisher.cancel(uploadNotificationId)
                notificationPublisher.createStatusNotification(context.getString(R.string.uploaded), fileName, statusNotificationId)
                // The response is stored as JSON together with the logo flag, so whoever reads the
                // result can tell a User from a CreateViewResponse.
                Result.success(
                    Data.Builder()
                        .putBoolean(MediaObjectOperations.IS_SUCCESS, true)
                        .putString(
                            MediaObjectOperations.UPLOAD_MEDIA_OBJECTS_RESULT,
                            GsonProvider.gson.toJson(response)
                        )
                        .putBoolean(MediaObjectOperations.UPLOAD_LOGO_FLAG, logoFlag)
                        .build()
                )
            }
            .onErrorReturn {
                // Any error, including a null media id or a database failure, ends here. The
                // returned Single therefore always succeeds, and WorkManager gets Result.failure,
                // which it does not retry.
                notificationPublisher.cancel(uploadNotificationId)
                notificationPublisher.createStatusNotification(context.getString(R.string.notification_upload_failed), fileName, statusNotificationId)
                Result.failure(
                    Data.Builder()
                        .putBoolean(MediaObjectOperations.IS_SUCCESS, false)
                        .putString(MediaObjectOperations.UPLOAD_AD_ID, adsId)
                        .putString(
                            MediaObjectOperations.THROWABLE_ERROR,
                            "My Error"
                        )
                        .putBoolean(MediaObjectOperations.UPLOAD_WAS_IMAGE, mediaType == imageType)
                        .putBoolean(MediaObjectOperations.UPLOAD_LOGO_FLAG, logoFlag)
                        .build()
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each progress update goes out as a local broadcast with UploadingInfo serialized to JSON.
     * isImage is true for image uploads.
     */
    private val onProgressListener = object : ProgressListener {
        // Each update refreshes the progress notification with the new percent and tells local
        // listeners which ad and which media type it belongs to. A null progressInfo gives a null
        // percent in both.
        override fun onProgress(progressInfo: ProgressInfo?) {
            logv("$uuid onProgress percent=${progressInfo?.percent} speed=${progressInfo?.speed} $progressInfo")
            progress = progressInfo
            notificationPublisher.createUploadNotification(fileName, uploadNotificationId, progressInfo?.percent)

            val uploadingInfo = UploadingInfo(
                adId = adsId,
                progress = progress?.percent,
                isImage = mediaType == imageType
            )

            // Receivers must register for this exact action string to get the progress JSON.
            val intent = Intent("MediaObjectOperations")
                .putExtra(
                    MediaObjectOperations.UPLOAD_MEDIA_VIEW,
                    GsonProvider.gson.toJson(uploadingInfo)
                )

            LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent)
        }

        // A progress error is only logged. It does not fail the upload Single.
        override fun onError(id: Long, e: Exception?) {
            logv("$uuid onError ${e?.localizedMessage}")
            e?.printStackTrace()
        }
    }

    /**
     * Writes the result of a finished view back to the stored ad. If the response has no ad id, or
     * no ad with that id is stored, nothing is written.
     */
    private fun setAdViewUploaded(response: CreateViewResponse) {
        // A response with no useFreeImageCollection value is treated as an interior view. Any
        // non-null value, even false, selects the exterior branch.
        val isInterior: Boolean = response.useFreeImageCollection == null

        if (response.adId == null)
            return

        val adsDao = db.adsDB()

        val ads = adsDao.getAdsWithKey(response.adId!!) ?: return

        logv("$uuid Ad fetched from DB ${ads.adId}")

        // The interior branch clears the local image and thumbnail paths, stores the remote URLs
        // and marks the upload as 100 percent done.
        if (isInterior) {
            upsert(
                ads.copy(
                    uploadProgressIn = 100,
                    interiorLocalImagePath = null,
                    interiorLocalThumbPath = null,
                    interiorExportFileMediaUrl = response.exportFileMediaUrl,
                    interiorThumbnailUrl = response.thumbnailMediaUrl,
                    isUploadingInterior = false
                )
            )
        } else {
            // The exterior branch stores the video state and the useFreeImageCollection value from
            // the response, and marks the exterior upload as 100 percent done.
            upsert(
                ads.copy(
                    uploadProgressEx = 100,
                    stateUploadVideo = response.state,
                    useFreeImageCollection = response.useFreeImageCollection ?: false,
                    isUploadingExterior = false
                )
            )
        }
    }

    /**
     * The code tries an insert first. If the DAO throws a constraint exception, for example on an
     * existing key, it updates the row instead.
     */
    private fun upsert(item: Ads) {
        try {
            logv("$uuid Ad Inserted to DB ${item.adId}")
            db.adsDB().insert(item)
        } catch (e: SQLiteConstraintException) {
            logv("$uuid Ad Updated to DB ${item.adId}")
            db.adsDB().update(item)
        }
    }

    /**
     * Resets only the side that is marked as uploading. If only isUploadingInterior is true,
     * uploadProgressIn becomes 0 and its flag false, and the exterior fields stay as they are. If
     * neither flag is set, the unchanged copy is still written.
     */
    private fun resetUpload(adId: String?) {
        if (adId == null)
            return
        val adsDao = db.adsDB()

        val ads = adsDao.getAdsWithKey(adId) ?: return

        logv("$uuid Ad fetched from DB ${ads.adId}")

        val tempAd = ads.copy()

        val interiorReset = if (ads.isUploadingInterior)
            ads.copy(uploadProgressIn = 0, isUploadingInterior = false)
        else
            tempAd

        // This copies from interiorReset, so when both flags are set, both resets end up in the
        // same row.
        val exteriorReset = if (ads.isUploadingExterior)
            interiorReset.copy(uploadProgressEx = 0, isUploadingExterior = false)
        else
            interiorReset


        upsert(exteriorReset)
    }

    /**
     * Both branches link the uploaded media to adsId. The video branch also passes the background
     * flag and the frame count.
     */
    private fun createView(media: Media): Single<CreateViewResponse> {
        return if (mediaType == imageType) {
            // If the media id is null, the !! throws inside flatMap, and that error then goes
            // through doOnError and onErrorReturn.
            uploadService.createInternalView(adsId, sourceMedia = media.id!!)
        } else {
            uploadService.createExternalView(
                adsId, sourceMedia = media.id!!, useBackgroundFree = backgroundFlag,
                frames = frames
            )
        }
    }

    private fun createLogoForThisUser(media: Media): Single<User> =
        uploadService.createLogoView(sourceMedia = media.id!!)

    /**
     * There are four distinct ids, one per pairing of notification kind (progress or status) and
     * media type (image or video), so these notifications do not overwrite one another.
     */
    companion object {
        private const val NOTIFICATION_UPLOAD_IMAGE_ID = 11
        private const val NOTIFICATION_UPLOAD_VIDEO_ID = 12
        private const val NOTIFICATION_STATUS_IMAGE_ID = 21
        private const val NOTIFICATION_STATUS_VIDEO_ID = 22
    }
}
