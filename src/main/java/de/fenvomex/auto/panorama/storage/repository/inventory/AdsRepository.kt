/*
 * Loads the ad inventory for a filter through a NetworkBoundResource, which reads the local
 * database and decides whether to call the inventory endpoint. A fetch is forced on the first load
 * or when the cached list is empty, and otherwise happens only when refresh asked for the network
 * and the rate limiter allows it. After a fetch, each returned ad gets its interior and exterior
 * view collections, zipped with its stored row. The merged ad is then either upserted or routed
 * through thumbnail handling. During the merge, local video, frame folder and interior image files
 * are deleted once the remote state shows they are no longer needed.
 */
package de.fenvomex.auto.panorama.storage.repository.inventory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.symevel.android.core.extensions.getResBoolean

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.ExtVideoState
import de.fenvomex.auto.panorama.models.InExFileState
import de.fenvomex.auto.panorama.models.Resource
import de.fenvomex.auto.panorama.models.SortField
import de.fenvomex.auto.panorama.models.SortOrder
import de.fenvomex.auto.panorama.models.UploadVideoStates
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.inventory.InventoryFilter
import de.fenvomex.auto.panorama.models.inventory.InventoryResponse
import de.fenvomex.auto.panorama.models.media.ViewCollectionResponse
import de.fenvomex.auto.panorama.services.network.ApiResponse
import de.fenvomex.auto.panorama.services.network.RequestProvider
import de.fenvomex.auto.panorama.storage.repository.MobileRepository
import de.fenvomex.auto.panorama.storage.repository.NetworkBoundResource
import de.fenvomex.auto.panorama.util.AbsentLiveData
import de.fenvomex.auto.panorama.util.RateLimiter

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import net.vallavan.logger.loge

/**
 * Ads repository class to fetch data either from network or from local database
 */
class AdsRepository : MobileRepository() {

    init {
        R.bool.enable_polling.getResBoolean()
    }

    private val timeoutInSeconds = 5
    /**
     * Keyed in shouldFetch by the sort field's value and built with a five-second window.
     */
    internal val repoListRateLimit = RateLimiter<String>(timeoutInSeconds, TimeUnit.SECONDS)
    /**
     * Shared by every resource this repository creates, so only the first shouldFetch call among
     * them takes the forced path.
     */
    internal var firstTime = true // forces a network fetch on the first load

    /**
     * Starts with a default filter so observers get a value before any filter is set.
     */
    override val filterLiveData = MutableLiveData<InventoryFilter>().apply { value = InventoryFilter() }


    /**
     * Refresh [Ads] list from [NetworkBoundResource]
     *
     * @param filter
     * @return [LiveData]
     */
    override fun refresh(filter: InventoryFilter): LiveData<Resource<List<Ads>>> {
        // Lets shouldFetch consult the rate limiter, while sort below clears the flag so that a
        // non-empty cached list is only re-queried in the new order.
        filter.shouldFetchNetwork = true
        return getWithFilter(filter)
    }

    /**
     * Sort the [Ads] items from [NetworkBoundResource]
     *
     * @param filter
     * @return [LiveData]
     */
    override fun sort(filter: InventoryFilter): LiveData<Resource<List<Ads>>> {
        filter.shouldFetchNetwork = false
        return getWithFilter(filter)
    }

    /**
     * Returns [LiveData] of [Resource] of [Ads]
     *
     * @param filter [InventoryFilter]
     */
    override fun getWithFilter(filter: InventoryFilter): LiveData<Resource<List<Ads>>> {
        // Captured by the anonymous resource: shouldFetch writes it and saveCallResult reads it,
        // so the per-ad calls fire only when shouldFetch ran first and returned true.
        var requestCombinedServiceCalls = false
        return object : NetworkBoundResource<List<Ads>, InventoryResponse>(executors) {
            override fun shouldFetch(data: List<Ads>?): Boolean {
                // Example: on the very first call this returns true regardless of data. Later, a
                // non-empty list with shouldFetchNetwork false returns false, and an empty list
                // always returns true.
                return if (firstTime) {
                    firstTime = false
                    requestCombinedServiceCalls = true
                    true
                } else {
                    val result = (data == null || data.isEmpty()) || (filter.shouldFetchNetwork && repoListRateLimit.shouldFetch(filter.requestSortField.value))
                    requestCombinedServiceCalls = result
                    result
                }
            }

            /**
             * The outer query only acts as a change trigger; each emission picks the DAO query
             * that matches the filter.
             */
            override fun loadFromDb(): LiveData<List<Ads>> = Transformations.switchMap(db.adsDB().getAllUnlinkingAdsAsLiveData())
            {
                when {
                    it == null ->
                        AbsentLiveData.create()
                    // A non-blank filter string takes precedence over any sort choice and is
                    // wrapped for SQL LIKE, so "golf" becomes "%golf%".
                    !filter.requestFilterString.isBlank() ->
                        db.adsDB().search("%${filter.requestFilterString}%")
                    filter.requestSortField == SortField.TITLE && filter.requestTitleSortOrder == SortOrder.ASCENDING ->
                        db.adsDB().getAllUnlinkingAdsAsLiveData()
                    filter.requestSortField == SortField.TITLE && filter.requestTitleSortOrder == SortOrder.DESCENDING ->
                        db.adsDB().getAllUnlinkingAdsDesc()
                    filter.requestSortField == SortField.CREATION_DATE && filter.requestDateSortOrder == SortOrder.ASCENDING ->
                        db.adsDB().getAllUnlinkingAdsByDate()
                    filter.requestSortField == SortField.CREATION_DATE && filter.requestDateSortOrder == SortOrder.DESCENDING ->
                        db.adsDB().getAllUnlinkingAdsByDateDesc()
                    else -> db.adsDB().getAllUnlinkingAdsAsLiveData()
                }
            }

            override fun saveCallResult(item: InventoryResponse) {
                // This mirrors the last shouldFetch result, and a response with a null ads list
                // writes nothing here.
                if (requestCombinedServiceCalls) {
                    item.ads?.let { ads ->
                        getAdditionalData(ads)
                    }
                }
            }

            /**
             * The sort order sent follows the field: TITLE uses the title order, and any other
             * field uses the date order.
             */
            override fun createCall(): LiveData<ApiResponse<InventoryResponse>> = RequestProvider.getInventory(
                    sortField = filter.requestSortField.value,
                    sortOrder = if (filter.requestSortField == SortField.TITLE) filter.requestTitleSortOrder.value else filter.requestDateSortOrder.value,
                    filter = filter.requestFilterString)

        }.asLiveData()
    }

    /**
     * Get additional data from remote. which includes
     *  + External media [ViewCollectionResponse]
     *  + Interior media [ViewCollectionResponse]
     *
     * @param adsList [List]
     */
    private fun getAdditionalData(adsList: List<Ads>) {
        if (adsList.isEmpty()) return

        // Each ad gets its own zip that waits for both view responses and merges them with
        // updateViews. The work runs on the io scheduler and results arrive on the main thread. On
        // error the ad is only logged and not written.
        adsList.forEach { ads ->
            val disposable = Single.zip(
                    RequestProvider.getInternalView(ads.adId),
                    RequestProvider.getExternalView(ads.adId),
                    updateViews(ads))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Ads with an exterior export URL go through thumbnail handling, which
                        // preserves or loads a first-frame thumbnail; all others are upserted
                        // directly.
                        if (it.exteriorExportFileMediaUrl != null) {
                            handleThumbnailIfNeeded(it)
                        } else {
                            upsert(it)
                        }
                    }, {
                        loge(this@AdsRepository, "${it.localizedMessage} \n $it")
                    })

            // Tied to the repository's subscription, so clearing it cancels pending per-ad
            // requests.
            disposable.addTo(subscription)
        }
    }

    /**
     * Load the thumbnail for the current item if needed, then updates the local database.
     */
    private fun handleThumbnailIfNeeded(ad: Ads) {
        // No local row means a plain upsert; an existing row with a thumbnail is updated and keeps it.
        if (ad.adId == null) return
        readByIdIfExist(ad.adId) {
            it?.let {
                if (it.firstFrameThumbnail.isNullOrBlank()) {
                    // The non-null assertion holds because this path is reached only when the
                    // subscriber saw a non-null export URL.
                    loadExteriorJson(ad.exteriorExportFileMediaUrl!!) {
                        ad.firstFrameThumbnail = it
                        update(ad)
                    }
                } else {
                    ad.firstFrameThumbnail = it.firstFrameThumbnail
                    update(ad)
                }
            } ?: upsert(ad)
        }
    }

    private fun updateViews(ads: Ads): BiFunction<ViewCollectionResponse, ViewCollectionResponse, Ads> {
        // Read synchronously when the zip is assembled, on the caller's thread, not when the
        // responses arrive.
        val local = db.adsDB().getAdsWithKey(ads.adId)
        return BiFunction { internal, external ->
            val inventoryRemote = setInternalView(ads, internal)
            // External is applied before the local fields so deleteVideo sees the fresh export URL
            // when deciding to delete.
            setLocalFields(setExternalView(inventoryRemote, external), local)
        }
    }

    /**
     * Set the external view fields from the network response.
     *
     * @return [Ads]
     */
    private fun setExternalView(remoteAds: Ads, external: ViewCollectionResponse): Ads {
        // Only the last member of the collection is used; a null or empty collection leaves the ad
        // unchanged.
        external.member?.lastOrNull()?.let { member ->
            remoteAds.idExterior = member.id.toString()
            remoteAds.exteriorExportFileMediaUrl = member.exportFileMediaUrl

            // && binds tighter than ||, so the thumbnail is taken for STABILIZED without free
            // images, for FREE, or for ERROR with an export URL. For example, state "error"
            // uppercases to ERROR and qualifies once a URL exists.
            if (member.state?.toUpperCase() == UploadVideoStates.STABILIZED.name && member.useFreeImageCollection == false
                    || member.state?.toUpperCase() == UploadVideoStates.FREE.name
                    || member.state?.toUpperCase() == UploadVideoStates.ERROR.name && remoteAds.exteriorExportFileMediaUrl != null) {
                remoteAds.exteriorThumbnailUrl = member.thumbnailMediaUrl
            }
            // The state is stored even when no thumbnail was taken, and a missing
            // useFreeImageCollection becomes false.
            remoteAds.stateUploadVideo = member.state
            remoteAds.useFreeImageCollection = member.useFreeImageCollection ?: false

        }
        return remoteAds
    }

    /**
     * Set the internal view fields from the network response.
     *
     * @return [Ads]
     */
    private fun setInternalView(remoteAds: Ads, internal: ViewCollectionResponse): Ads {
        // Uses the same last-member rule as the exterior view.
        internal.member?.lastOrNull()?.let { member ->
            remoteAds.idInterior = member.id.toString()
            remoteAds.interiorThumbnailUrl = member.thumbnailMediaUrl
            remoteAds.interiorExportFileMediaUrl = member.exportFileMediaUrl
        }
        return remoteAds
    }

    /**
     * Copy the local fields from the database entry.
     * If the status is remote we can delete the local files
     */
    private fun setLocalFields(remoteAds: Ads, local: Ads?) = local?.let {
        // Progress, upload flags and frame folder come from the stored row, overwriting the values
        // on the network object. Without a stored row the remote ad is returned as is.
        remoteAds.apply {
            uploadProgressIn = it.uploadProgressIn
            uploadProgressEx = it.uploadProgressEx
            isUploadingExterior = it.isUploadingExterior
            isUploadingInterior = it.isUploadingInterior
            frameFolder = it.frameFolder

            // deleteVideo must run after frameFolder is copied, because it decides on that folder.
            deleteVideo(remoteAds, it)
            deleteImage(remoteAds, it)
        }
    } ?: remoteAds

    /**
     * If video is remote we can delete exterior local video.
     */
    private fun deleteVideo(remoteAds: Ads, local: Ads) {
        // The stored path is copied first so a deletion acts on the file the database knew about.
        remoteAds.exteriorLocalVideoPath = local.exteriorLocalVideoPath
        if (remoteAds.exteriorVideoState == ExtVideoState.COMPLETED || (remoteAds.exteriorVideoState == ExtVideoState.ERROR && remoteAds.exteriorExportFileMediaUrl != null)) {
            remoteAds.exteriorLocalVideoPath?.let { deleteFileIfExists(it) }
            remoteAds.exteriorLocalVideoPath = null
            // Loads every linking and unlinking ad synchronously; union drops duplicates.
            val allAds = db.adsDB().getAllLinkingAds() union db.adsDB().getAllUnlinkingAds()
            // other ads that still share the same frame folder
            val duplicateAds = allAds.filter {
                // Example: if another ad also uses folder X, then X survives and only the video
                // file is removed.
                it?.adId != local.adId && local.frameFolder == it?.frameFolder
            }
            if (duplicateAds.isEmpty()) {
                remoteAds.frameFolder?.let { File(it).deleteRecursively() }
                remoteAds.frameFolder = null
            }

        }
        // Cleared whenever no local video path remains, whether it was just deleted or never
        // existed.
        if (remoteAds.exteriorLocalVideoPath.isNullOrEmpty()) remoteAds.isUploadingExterior = false
    }

    /**
     * If images are remote you can delete both thumb and large image local.
     */
    private fun deleteImage(remoteAds: Ads, local: Ads) {
        remoteAds.apply {
            interiorLocalThumbPath = local.interiorLocalThumbPath
            interiorLocalImagePath = local.interiorLocalImagePath

            // Local interior files are removed only once the interior state is REMOTE.
            if (interiorFileState == InExFileState.REMOTE) {
                interiorLocalThumbPath?.let { deleteFileIfExists(interiorLocalThumbPath!!) }
                interiorLocalImagePath?.let { deleteFileIfExists(interiorLocalImagePath!!) }

                interiorLocalThumbPath = null
                interiorLocalImagePath = null
            }

            // Like the exterior flag, this turns off whenever no local image path remains.
            if (interiorLocalImagePath.isNullOrEmpty()) isUploadingInterior = false
        }
    }

    /**
     * Delete file if exists
     *
     * @param path
     */
    private fun deleteFileIfExists(path: String) {
        val file = File(path)
        // A missing file is a no-op, and the result of delete is ignored.
        if (file.exists()) file.delete()
    }

}
