/*
 * Ads is a Parceler bean for one ad that holds the raw upload fields for an interior image and an
 * exterior video. Its derived properties turn those fields into a file state (local, remote or
 * none) and a video state. Readiness to upload, the upload count and the UI progress strings and
 * flags are all built from those two states. The extension updateLocalDataWith merges local file
 * paths from a second instance into the receiver. It only fills a slot where the receiver has no
 * file yet, and it returns the receiver.
 */
package de.fenvomex.auto.panorama.models.inventory

import com.symevel.android.core.extensions.getResString

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.shortDate
import de.fenvomex.auto.panorama.models.ExtVideoState
import de.fenvomex.auto.panorama.models.InExFileState
import de.fenvomex.auto.panorama.models.UploadVideoStates

import net.vallavan.ContextHelper

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class Ads(
        var metaData: Page? = null,
        var adId:String = "",
        var title: String? = null,
        var creationDate: String? = null,
        var mileage: String? = null,
        var firstRegistration: String? = null,
        var price: String? = null,
        var internalNumber: String? = null,
        var image: String? = null,
        var token: String? = null,
        var isLinkingCar : Boolean = false,
        var uploadProgressIn: Int  = 0,
        var uploadProgressEx: Int = 0,
        var processingProgressEx: Int = 0,
        var idInterior: String? = null,
        var interiorLocalImagePath: String? = null,
        var interiorLocalThumbPath: String? = null,
        var interiorExportFileMediaUrl : String? = null,
        var interiorThumbnailUrl: String? = null,
        var interiorImageUrl: String? = null,
        var idExterior: String? = null,
        var exteriorLocalVideoPath: String? = null,
        var exteriorExportFileMediaUrl : String? = null,
        var exteriorThumbnailUrl: String? = null,
        var frameFolder: String? = null,
        var stateUploadVideo: String? = null,
        var useFreeImageCollection: Boolean = false,
        var isUploadingExterior: Boolean = false,
        var isUploadingInterior: Boolean = false,
        var isProcessingExterior: Boolean = false,
        var firstFrameThumbnail: String? = null
)
{
    /**
     * Builds a path in the app's internal files directory keyed by adId; for example, adId "42"
     * gives ".../exterior-42-video.mp4".
     */
    val exteriorVideoFileAbsPath get() = "${ContextHelper.getContext()?.filesDir?.absolutePath}/exterior-$adId-video.mp4"

    val exteriorFileState get(): InExFileState {
        return when {
            !exteriorLocalVideoPath.isNullOrEmpty() -> InExFileState.LOCAL
            // A local path wins first. Because && binds tighter than ||, this branch is NONE
            // whenever the video state is NONE, or when it is ERROR and there is no export URL.
            exteriorVideoState == ExtVideoState.NONE || exteriorVideoState == ExtVideoState.ERROR && exteriorExportFileMediaUrl == null -> InExFileState.NONE
            else -> InExFileState.REMOTE
        }
    }

    /**
     * The server state is upper-cased, so it matches the UploadVideoStates names regardless of
     * case; a null state falls through to NONE.
     */
    val exteriorVideoState: ExtVideoState get() = computeVideoState(useFreeImageCollection, stateUploadVideo?.toUpperCase(), exteriorExportFileMediaUrl)
    val isProcessing get() = exteriorVideoState == ExtVideoState.PROCESSING
    val isCompleted get() = exteriorVideoState == ExtVideoState.COMPLETED

    /**
     * Needs a local video, no upload in flight, no remote copy, and progress still at 0. Any
     * nonzero progress blocks a second start.
     */
    val exteriorIsReadyToUpload: Boolean get() = exteriorLocalVideoPath.isNullOrEmpty().not() && isUploadingExterior.not() && exteriorFileState != InExFileState.REMOTE && uploadProgressEx == 0

    val interiorFileState
        get(): InExFileState {
            // The remote export URL is checked before the local path, so an uploaded image counts
            // as REMOTE even if a local copy is still recorded.
            return if (interiorExportFileMediaUrl.isNullOrEmpty().not()) InExFileState.REMOTE else if (interiorLocalImagePath.isNullOrEmpty().not()) InExFileState.LOCAL else InExFileState.NONE
        }

    val interiorIsReadyToUpload: Boolean get() = interiorLocalImagePath.isNullOrEmpty().not() && isUploadingInterior.not() && interiorFileState != InExFileState.REMOTE && uploadProgressIn == 0
    /**
     * If both sides are ready the count is 2, if neither is ready it is 0, and if exactly one is
     * ready it is 1.
     */
    val numberOfUploads: Int get() = if (exteriorIsReadyToUpload && interiorIsReadyToUpload) 2 else if (exteriorIsReadyToUpload.not() && interiorIsReadyToUpload.not()) 0 else 1

    /**
     * Wenn isLinkingCar true ist, ist die Anzeige nicht bereit zum Hochladen.
     */
    val isReadyToUpload: Boolean get() = (interiorIsReadyToUpload || exteriorIsReadyToUpload) && isLinkingCar.not()

    /**
     * Processing together with the free-collection flag shows the background-removal text, while
     * any other processing state falls back to the uploading text.
     */
    val processingHint: String get() {
        return when {
            exteriorVideoState == ExtVideoState.PROCESSING && useFreeImageCollection -> getResString(R.string.kBackgroundRemoving)
            exteriorVideoState == ExtVideoState.COMPLETED -> getResString(R.string.kVideoStabilized)
            else -> getResString(R.string.uploading_detail)
        }
    }

    val shortCreationDate: String get() = creationDate?.shortDate() ?: ""

    val uploadProgressExterior get() = "$uploadProgressEx%"
    val uploadProgressInterior get() = "$uploadProgressIn%"
    val processingProgressExterior get() = "$processingProgressEx%"

    /**
     * Shown only while uploading and while progress sits at exactly 0 or 100; for example, 45%
     * while uploading hides it. The two lines below follow the same rule.
     */
    val showProgressBarEx get() = (uploadProgressEx == 0 || uploadProgressEx == 100) && isUploadingExterior
    val showProgressBarIn get() = (uploadProgressIn == 0 || uploadProgressIn == 100) && isUploadingInterior
    val showProcessProgressEx get() = (processingProgressEx == 0 || processingProgressEx == 100) && isProcessingExterior

    /**
     * Branches are tried in order and the first match wins. ERROR counts as COMPLETED once an
     * export URL exists. STABILIZED with the free collection stays PROCESSING only if an export
     * URL or a local path exists, and otherwise it drops to NONE. That last check reads the
     * property exteriorLocalVideoPath rather than a parameter.
     */
    private fun computeVideoState(useFreeImageCollection: Boolean, stateUploadVideo: String?, exteriorExportFileMediaUrl: String?): ExtVideoState {
        return when {
            stateUploadVideo == UploadVideoStates.ERROR.name && exteriorExportFileMediaUrl == null -> ExtVideoState.ERROR
            stateUploadVideo == UploadVideoStates.ERROR.name && exteriorExportFileMediaUrl != null -> ExtVideoState.COMPLETED
            stateUploadVideo == UploadVideoStates.STABILIZING.name -> ExtVideoState.PROCESSING
            stateUploadVideo == UploadVideoStates.STABILIZED.name && useFreeImageCollection.not() -> ExtVideoState.COMPLETED
            stateUploadVideo == UploadVideoStates.STABILIZED.name && useFreeImageCollection && (exteriorExportFileMediaUrl != null || exteriorLocalVideoPath != null) -> ExtVideoState.PROCESSING
            stateUploadVideo == UploadVideoStates.FREE.name && useFreeImageCollection -> ExtVideoState.COMPLETED
            // FREE maps to COMPLETED whether or not the free collection is used.
            stateUploadVideo == UploadVideoStates.FREE.name -> ExtVideoState.COMPLETED
            else -> ExtVideoState.NONE
        }
    }
}

/**
 * Mutates and returns the receiver. Local video and image paths are copied only when the receiver
 * has no file of that kind. frameFolder is overwritten whenever newData has a non-null one.
 */
fun Ads.updateLocalDataWith(newData: Ads): Ads {
    if (exteriorFileState == InExFileState.NONE) {
        newData.exteriorLocalVideoPath?.let { exteriorLocalVideoPath = it }
    }
    newData.frameFolder?.let { frameFolder = it }
    // When an interior path is copied, the same value is also written as the thumbnail path.
    if (interiorFileState == InExFileState.NONE) {
        newData.interiorLocalImagePath?.let {
            interiorLocalImagePath = it
            interiorLocalThumbPath = it // for the time being thumb is replaced by large image
        }
    }
    return this
}
