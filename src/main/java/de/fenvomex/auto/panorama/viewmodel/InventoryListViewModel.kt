/*
 * ViewModel behind the inventory list of ads. Its filter is the repository's filter LiveData, and
 * results switch-maps over it: a network fetch when shouldFetchNetwork is set, otherwise a local
 * re-sort. Refresh and sort work only by replacing the filter value, which makes results reload.
 * The upload methods mark stored ads as uploading through repository upserts and post the ads as
 * an Event on uploadAdd. The repository comes lazily from Koin and is released in onCleared.
 */
package de.fenvomex.auto.panorama.viewmodel

import android.graphics.Bitmap
import android.os.Parcelable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.work.Operation
import androidx.work.WorkInfo
import androidx.work.WorkManager

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.ExtVideoState
import de.fenvomex.auto.panorama.models.InExFileState
import de.fenvomex.auto.panorama.models.Resource
import de.fenvomex.auto.panorama.models.SortField
import de.fenvomex.auto.panorama.models.SortOrder
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.inventory.InventoryFilter
import de.fenvomex.auto.panorama.models.upload.CreateViewResponse
import de.fenvomex.auto.panorama.storage.repository.MobileRepository
import de.fenvomex.auto.panorama.upload.models.UploadingInfo
import de.fenvomex.auto.panorama.util.Event
import de.fenvomex.auto.panorama.util.postEvent

import net.vallavan.logger.Logger.logv
import net.vallavan.resourceextension.resString

import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named

open class InventoryListViewModel : ViewModel() {

    //  region - global
    open val repository: MobileRepository by lazy {
        // Resolved on first access from the Koin root scope under the named qualifier "ADS", with
        // no parameters.
        GlobalContext.get().koin.rootScope.get<MobileRepository>(
            MobileRepository::class,
            named("ADS"),
            null
        )
    }

    /**
     * Obtained once at construction and used for the tag-based work queries and cancellation
     * below.
     */
    val workManager = WorkManager.getInstance()

    open val selectedAds = MutableLiveData<Ads>()

    val ghostPictureData = MutableLiveData<Bitmap>()

    var uploadingAds: Ads? = null

    open val isUpdateAdsFinished = MutableLiveData<Boolean>()

    open val uploadAdd = MutableLiveData<Event<List<Ads>>>()

    internal val isAlertShown = MutableLiveData<Boolean>()

    var listState: Parcelable? = null

    var inventoryIsDisplayedFragment = true

    /**
     * Runs an auto refresh job in the repository.
     */
    fun runAutoRefresh() {
        // Each timer tick forces a network fetch through refresh(true).
        repository.startRefreshTimer {
            refresh(true)
        }
    }

    /**
     * Copies the current filter with the requested fetch flag, or uses a default InventoryFilter
     * when none is set yet. Assigning the value, even an equal one, dispatches to observers, so
     * results always reloads.
     */
    open fun refresh(forcedUpdate: Boolean = true) {
        filter.value = filter.value?.copy(shouldFetchNetwork = forcedUpdate) ?: InventoryFilter()
    }

    //  region - remote
    fun updateAds(ads: Ads) = repository.upsert(ads)
    fun setAdViewUploaded(response: CreateViewResponse?) {
        // A null response is ignored and the repository is not called.
        if (response != null)
            repository.setAdViewUploaded(response)
    }

    fun resetViewUploaded(ad: Ads) = repository.resetUpload(ad)

    /**
     * A null id is passed to readById as an empty string; the callback resets the upload state of
     * the ad that was read.
     */
    fun resetViewUploaded(adId: String?) = repository.readById(adId ?: "") {
        repository.resetUpload(it)
    }

    fun onProgress(uploadingInfo: UploadingInfo?) {
        // Returns early when uploadingInfo or its progress is null, so the repository only sees
        // updates that carry a progress value.
        uploadingInfo?.progress ?: return
        repository.updateUploadProgress(uploadingInfo)
    }
    //  endregion

    //  region - creation date filtering
    fun sort(sortField: SortField) {
        // The filter must already hold a value; otherwise the !! throws.
        val oldFilter = filter.value!!

        // The chosen field's order is toggled and the other one is reset. For example,
        // CREATION_DATE turns a date order of ASCENDING into DESCENDING and sets the title order
        // to DESCENDING. TITLE toggles the title order and sets the date order to ASCENDING.
        val requestDateSortOrder = when (sortField) {
            SortField.CREATION_DATE -> toggleSortOrder(oldFilter.requestDateSortOrder)
            SortField.TITLE -> SortOrder.ASCENDING
        }

        val requestTitleSortOrder = when (sortField) {
            SortField.CREATION_DATE -> SortOrder.DESCENDING
            SortField.TITLE -> toggleSortOrder(oldFilter.requestTitleSortOrder)
        }

        // shouldFetchNetwork is false, so results re-sorts through repository.sort without a
        // network request.
        filter.value = oldFilter.copy(
            requestSortField = sortField,
            requestDateSortOrder = requestDateSortOrder,
            requestTitleSortOrder = requestTitleSortOrder,
            shouldFetchNetwork = false
        )
    }

    /**
     * Any value other than ASCENDING maps to ASCENDING.
     */
    private fun toggleSortOrder(requestSortOrder: SortOrder) =
        if (requestSortOrder == SortOrder.ASCENDING)
            SortOrder.DESCENDING
        else
            SortOrder.ASCENDING

    /**
     * Captured once from the repository, so setting this filter changes the repository's filter
     * LiveData.
     */
    open val filter: MutableLiveData<InventoryFilter> by lazy {
        repository.filterLiveData
    }

    open val results: LiveData<Resource<List<Ads>>> by lazy {
        // switchMap stops observing the previous source each time the filter changes, so only the
        // latest query feeds results.
        Transformations.switchMap(filter) {
            if (it.shouldFetchNetwork)
                repository.getWithFilter(it)
            else
                repository.sort(it)
        }
    }

    /**
     *  Title of the inventory list, followed by the number of car entries when it is known.
     */
    fun getListTitle(): String {
        // With no results or no data, only the inventory title is returned. With three ads, the
        // placeholder string is formatted with 3 and appended after a space.
        val count = results.value?.data?.size ?: return R.string.kMyInventory.resString
        val title = String.format(R.string.kCarEntriesPlaceholder.resString, count)
        return R.string.kMyInventory.resString + " " + title
    }
    //  endregion

    //  region - dispatcher
    internal fun getWorkInfo(tag: String = "MediaObjectOperations"): LiveData<List<WorkInfo>> =
        workManager.getWorkInfosByTagLiveData(tag)

    /**
     * Cancels all work tagged with the given tag and returns the WorkManager Operation.
     */
    internal fun cancel(tag: String = "MediaObjectOperations"): Operation =
        workManager.cancelAllWorkByTag(tag)
    //  endregion

    //  region -  lifecycle
    override fun onCleared() {
        super.onCleared()
        // The repository is released after the base cleanup.
        repository.onCleared()
    }
    //  endregion

    //  region - upload
    fun uploadAll() {
        repository.all {
            // A null list gives an empty one. Null ads and ads not ready to upload are skipped.
            val adsToUpload = it?.filter { ad -> ad?.isReadyToUpload == true } ?: emptyList()
            // the stored ads are marked as uploading, the event carries the ads as they were read
            val adsToUploadAfterUpdate = adsToUpload.mapIndexed { _, ad ->
                updateAds(
                    ad!!.copy(
                        isUploadingExterior = ad.exteriorIsReadyToUpload,
                        isUploadingInterior = ad.interiorIsReadyToUpload
                    )
                )
                ad
            }
            // The event is posted even when no ad qualified.
            uploadAdd.postEvent(adsToUploadAfterUpdate)
        }
    }

    fun clearUploadingOnAppStart() {
        // Every non-null stored ad has its upload state reset.
        repository.all {
            it?.forEach { ad ->
                if (ad != null)
                    repository.resetUpload(ad)
            }
        }
    }

    fun uploadAdsItem(item: Ads) {
        // An ad that is not ready gets neither an update nor an event.
        if (!item.isReadyToUpload) return
        updateAds(
            item.copy(
                isUploadingExterior = item.exteriorIsReadyToUpload,
                isUploadingInterior = item.interiorIsReadyToUpload
            )
        )
        // The event carries the item as passed in, not the copy marked as uploading.
        uploadAdd.postEvent(listOf(item))
    }

    val totalUploads: LiveData<Int> by lazy {
        // The value is the sum of numberOfUploads over all unlinked ads. The four counts computed
        // in also are only logged and do not change it.
        Transformations.map(repository.allUnlinked) { items ->
            items.sumBy { it.numberOfUploads }.also {
                val exteriorLocalVideos = items.sumBy { if (it.exteriorLocalVideoPath.isNullOrEmpty()) 0 else 1 }
                val interiorLocalImages = items.sumBy { if (it.interiorLocalImagePath.isNullOrEmpty()) 0 else 1 }
                val remoteVideos = items.sumBy { if (it.exteriorVideoState == ExtVideoState.NONE) 1 else 0 }
                val remoteImages = items.sumBy { if (it.interiorFileState != InExFileState.REMOTE) 1 else 0 }
                logv { "sum $it ${items.size} exteriorLocalVideos=$exteriorLocalVideos interiorLocalImages=$interiorLocalImages remoteVideos=$remoteVideos remoteImages=$remoteImages" }
            }
        }
    }

    fun resumeWorkAds(adId: String?) {
        // Same flow as uploadAdsItem but loaded by id and without the readiness check.
        repository.readById(adId ?: "") {
            updateAds(
                it.copy(
                    isUploadingExterior = it.exteriorIsReadyToUpload,
                    isUploadingInterior = it.interiorIsReadyToUpload
                )
            )
            uploadAdd.postEvent(listOf(it))
        }
    }
    //  endregion
}
