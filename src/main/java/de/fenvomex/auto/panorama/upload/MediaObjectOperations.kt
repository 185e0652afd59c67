/*
 * Builds and submits background upload jobs for an ad's media file. A JobEnqueuer is created
 * through an instance, as MediaObjectOperations().JobEnqueuer(), and configured with chained
 * setters. enqueue then turns the collected values into a one-time WorkManager request for
 * UploadWorker that needs a connected network. The request carries the values as input data under
 * the ARG_ keys and gets several searchable tags. All settings are read only inside enqueue, so
 * they must be set before it is called.
 */
package de.fenvomex.auto.panorama.upload

import android.os.Build

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import de.fenvomex.auto.panorama.upload.models.MediaObjectType

import java.util.UUID

class MediaObjectOperations {

    inner class JobEnqueuer {
        /**
         * Until addFile receives a non-null path, enqueue still submits this default pair and
         * type.
         */
        private var file: Pair<String, MediaObjectType> = "" to MediaObjectType.EXTERNAL_VIDEO
        var adsId: String = ""
        private var frames = 3
        private var type = MediaObjectType.EXTERNAL_VIDEO
        private var isUploadingLogo = false
        private var logoTag = "NOT_LOGO"
        private var wantBackgroundFree = false

        /**
         * A null path is ignored and leaves the earlier file and type unchanged. Otherwise type
         * always mirrors file.second.
         */
        fun addFile(path: String?, objectType: MediaObjectType) = apply {
            path?.let {
                file = it to objectType
                type = objectType
            }
        }

        fun addImage(path: String?) = addFile(path, MediaObjectType.INTERNAL_IMAGE)

        fun addVideo(path: String?) = addFile(path, MediaObjectType.EXTERNAL_VIDEO)

        fun withAdsId(value: String) = apply { adsId = value }

        /**
         * Sets both the logoTag tag value and the isUploadingLogo flag passed in the input data.
         */
        fun setLogoFlag() = apply { logoTag = UPLOAD_LOGO; isUploadingLogo = true }

        fun setBackgroundFree(flag: Boolean) = apply { wantBackgroundFree = flag}

        fun setFrames(frames: Int) = apply { this.frames = frames }

        fun enqueue(): UUID {

            // A connected network is the only real requirement. The other constraints are set
            // false, and the device-idle setting exists only from API 23 (M).
            val constraints = Constraints.Builder().apply {
                setRequiresBatteryNotLow(false)
                setRequiredNetworkType(NetworkType.CONNECTED)
                setRequiresCharging(false)

                setRequiresStorageNotLow(false)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setRequiresDeviceIdle(false)
                }
            }.build()

            // Tags let observers find jobs by ad id, by key:value pairs such as "adsId:42" or
            // "viewType:INTERNAL_IMAGE", by file path, by logo state, or by this class's name.
            val work = OneTimeWorkRequestBuilder<UploadWorker>()
                .setInputData(createInputData(file))
                .setConstraints(constraints)
                .addTag(adsId)
                .addTag("$ADS_ID_KEY:$adsId")
                .addTag("$VIEW_TYPE_KEY:${type.name}")
                .addTag(file.first)
                .addTag(logoTag)
                .addTag(MediaObjectOperations::class.java.simpleName).build()

            // The unique work name is the ads id with the media type. REPLACE therefore cancels an
            // unfinished job for the same ad and media type only, so an ad's video and image jobs both run.
            WorkManager.getInstance()
                .beginUniqueWork("$adsId:${file.second.name}", ExistingWorkPolicy.REPLACE, work)
                .enqueue()
            // This is the id of the request just built, which can be used to observe this one job.
            return work.id
        }

        /**
         * frames is 3 unless setFrames was called. AndroidUploadService passes FPS, 30.
         */
        private fun createInputData(pair: Pair<String, MediaObjectType>): Data = workDataOf(
            ARG_FILE_PATH to pair.first,
            ARG_MEDIA_TYPE to pair.second.name,
            ARG_ADS_ID to adsId,
            ARG_LOGO_FLAG to isUploadingLogo,
            ARG_BACKGROUND_FLAG to wantBackgroundFree,
            ARG_UPLOAD_FRAMES to frames
        )
    }

    companion object {
        /**
         * These two keys are used only as tag prefixes in enqueue, joined to their values with a
         * colon.
         */
        const val ADS_ID_KEY = "adsId"
        const val VIEW_TYPE_KEY = "viewType"

        //Worker data keys
        const val ARG_FILE_PATH = "ARG_FILE_PATH" // String
        const val ARG_MEDIA_TYPE = "ARG_MEDIA_TYPE" // String
        const val ARG_ADS_ID = "ARG_ADS_ID" // String
        const val ARG_UPLOAD_FRAMES = "ARG_UPLOAD_FRAMES" //Int
        const val UPLOAD_MEDIA_OBJECTS_RESULT = "UPLOAD_MEDIA_OBJECTS_RESULT"

        const val UPLOAD_WAS_IMAGE = "UPLOAD_WAS_IMAGE"
        const val AD_WORKER_MESSAGE = "AD_WORKER_MESSAGE"

        const val UPLOAD_MEDIA_VIEW = "UPLOAD_MEDIA_VIEW"

        /**
         * Tag value that setLogoFlag puts in place of the default "NOT_LOGO".
         */
        const val UPLOAD_LOGO = "UPLOAD_LOGO"
        const val UPLOAD_LOGO_FLAG = "UPLOAD_LOGO_FLAG"
        const val UPLOAD_AD_ID = "UPLOAD_AD_ID"
        const val IS_SUCCESS = "IS_SUCCESS"
        const val THROWABLE_ERROR = "THROWABLE_ERROR"

        const val ARG_LOGO_FLAG = "ARG_LOGO_FLAG" // bool
        const val ARG_BACKGROUND_FLAG = "ARG_BACKGROUND_FLAG" // wantBackgroundFree - bool
        const val WIFI_WATCHER = "watch_wifi"
    }
}
