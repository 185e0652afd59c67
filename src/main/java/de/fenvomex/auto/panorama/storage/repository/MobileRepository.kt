/*
 * Keeps the local store of ads: subclasses add filtered, refreshed and sorted LiveData queries,
 * and this class reads and writes the ads table of MobileDb. Each database access is posted to the
 * disk IO executor and wrapped in a transaction, so the calls return at once and their callbacks
 * run on that background thread. Upload bookkeeping copies an Ads with changed progress, flag and
 * media fields and passes the copy to upsert. Rx work, meaning the refresh timer and exterior JSON
 * loads, goes into one CompositeDisposable that onCleared disposes.
 */
package de.fenvomex.auto.panorama.storage.repository

import android.database.sqlite.SQLiteConstraintException

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.fenvomex.auto.panorama.AppExecutors
import de.fenvomex.auto.panorama.models.Resource
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.inventory.InventoryFilter
import de.fenvomex.auto.panorama.models.upload.CreateViewResponse
import de.fenvomex.auto.panorama.services.network.RequestProvider
import de.fenvomex.auto.panorama.storage.db.MobileDb
import de.fenvomex.auto.panorama.storage.util.Repository
import de.fenvomex.auto.panorama.upload.models.UploadingInfo
import de.fenvomex.auto.panorama.util.Clearable

import io.reactivex.Observable
import org.koin.core.KoinComponent
import org.koin.core.inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import net.vallavan.logger.logv

abstract class MobileRepository : Repository<Ads>, Clearable, KoinComponent {

    enum class Type {
        ADS,
        LINKING_ADS
    }

    /**
     * RX subscription
     */
    protected var subscription = CompositeDisposable()

    /**
     * Holds the current refresh timer so that a new call to startRefreshTimer can cancel the
     * previous one before starting another.
     */
    var refreshDisposable: Disposable? = null

    protected val executors: AppExecutors by inject()

    val db: MobileDb by inject()

    abstract val filterLiveData: MutableLiveData<InventoryFilter>

    /**
     * The default argument lets callers query with a freshly built InventoryFilter when they pass
     * none.
     */
    abstract fun getWithFilter(filter: InventoryFilter = InventoryFilter()): LiveData<Resource<List<Ads>>>

    abstract fun refresh(filter: InventoryFilter = InventoryFilter()): LiveData<Resource<List<Ads>>>

    abstract fun sort(filter: InventoryFilter = InventoryFilter()): LiveData<Resource<List<Ads>>>

    /**
     * The callback is skipped entirely when no ad has this key, so a caller waiting on it gets no
     * signal; readByIdIfExist is the variant that reports a miss.
     */
    override fun readById(id: String, result: (Ads) -> Unit) {
        logv("readById $id")
        executors.diskIO().execute {
            db.runInTransaction {
                db.adsDB().getAdsWithKey(id)?.apply {
                    result(this)
                }
            }
        }
    }

    /**
     * Unlike readById, the callback always runs, receiving null when the key is unknown.
     */
    override fun readByIdIfExist(id: String, result: (Ads?) -> Unit) {
        logv("readById $id")
        executors.diskIO().execute {
            db.runInTransaction {
                result(db.adsDB().getAdsWithKey(id))
            }
        }
    }

    /**
     * Any running timer is disposed first, so at most one timer started here fires block at a
     * time.
     */
    fun startRefreshTimer(block: () -> Unit) {
        if (refreshDisposable?.isDisposed == false) refreshDisposable?.dispose()

        // timer plus repeat emits once after 300 seconds and then subscribes again, so block runs
        // every five minutes on the main thread until disposed.
        refreshDisposable = Observable.timer(300, TimeUnit.SECONDS)
            .repeat()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    logv("Timer Fetch")
                    block()
                },
                {
                    logv("Timer Error")
                }
            )
            .addTo(subscription)
    }

    /**
     * Returns only unlinking ads, via the callback on the disk IO thread.
     */
    override fun all(result: (List<Ads>) -> Unit) {
        logv("all")
        executors.diskIO().execute {
            db.runInTransaction {
                result(db.adsDB().getAllUnlinkingAds())
            }
        }
    }

    /**
     * Evaluated when the instance is constructed, so the injected db is resolved at that point;
     * Room LiveData then follows table changes.
     */
    val allUnlinked = db.adsDB().getAllUnlinkingAdsAsLiveData()

    val allLinked = db.adsDB().getAllLinkingAdsAsLiveData()

    override fun insert(item: Ads) {
        logv("insert $item")
        executors.diskIO().execute {
            db.runInTransaction {
                db.adsDB().insert(item)
            }
        }
    }

    override fun insert(item: List<Ads>) {
        logv("insert ${item.size}")
        executors.diskIO().execute {
            db.runInTransaction {
                db.adsDB().insertAds(item)
            }
        }
    }

    override fun update(item: Ads) {
        logv("insert $item")
        executors.diskIO().execute {
            db.runInTransaction {
                db.adsDB().update(item)
            }
        }
    }

    override fun update(item: List<Ads>) {
        logv("insert ${item.size}")
        executors.diskIO().execute {
            db.runInTransaction {
                db.adsDB().update(item)
            }
        }
    }

    override fun delete(item: Ads) {
        logv("delete $item")
        executors.diskIO().execute {
            db.runInTransaction {
                db.adsDB().deleteAds(item)
            }
        }
    }

    /**
     * Insert item, if not already exists, else update item.
     */
    override fun upsert(item: Ads) {
        // Tries an insert first; update is only attempted if a SQLiteConstraintException is thrown
        // out of this insert call.
        try {
            insert(item)
        } catch (e: SQLiteConstraintException) {
            update(item)
        }
    }

    override fun upsert(item: List<Ads>) {
        try {
            insert(item)
        } catch (e: SQLiteConstraintException) {
            update(item)
        }
    }

    /**
     * Disposing the composite stops the refresh timer and any pending exterior JSON load.
     */
    override fun onCleared() {
        logv("onCleared")
        if (!subscription.isDisposed)
            subscription.dispose()
    }

    fun setAdViewUploaded(response: CreateViewResponse) {
        // The response kind is read from useFreeImageCollection: null marks an interior upload,
        // while true or false marks an exterior one, and that value is then stored as a plain
        // Boolean.
        val isInterior = response.useFreeImageCollection == null
        executors.diskIO().execute {
            db.runInTransaction {
                // A response without an ad id changes nothing; neither does an id with no stored
                // ad.
                if (response.adId == null)
                    return@runInTransaction
                db.adsDB().getAdsWithKey(response.adId!!)?.apply {
                    // Interior completion drops the local image and thumbnail paths and stores the
                    // remote URLs, setting progress to 100.
                    if (isInterior) {
                        upsert(
                            copy(
                                uploadProgressIn = 100,
                                interiorLocalImagePath = null,
                                interiorLocalThumbPath = null,
                                interiorExportFileMediaUrl = response.exportFileMediaUrl,
                                interiorThumbnailUrl = response.thumbnailMediaUrl,
                                isUploadingInterior = false
                            )
                        )
                    } else {
                        // Exterior completion keeps local and remote URL fields unchanged and
                        // records only progress, video state and the image-collection flag.
                        upsert(
                            copy(
                                uploadProgressEx = 100,
                                stateUploadVideo = response.state,
                                useFreeImageCollection = response.useFreeImageCollection == true,
                                isUploadingExterior = false
                            )
                        )
                    }
                }
            }
        }
    }

    fun resetUpload(ad: Ads) {
        executors.diskIO().execute {
            db.runInTransaction {
                // When neither upload is flagged as running, this unchanged copy is still written
                // back.
                var resetAd = ad.copy()
                // Only uploads still marked as running get their progress and flag reset
                if (ad.isUploadingInterior) resetAd = ad.copy(
                    uploadProgressIn = 0,
                    isUploadingInterior = false
                )
                // Builds on resetAd, so an interior reset made above is kept when both
                // uploads were running.
                if (ad.isUploadingExterior) resetAd = resetAd.copy(
                    uploadProgressEx = 0,
                    isUploadingExterior = false
                )
                // For example, an ad with both flags set ends with both progress values at 0 and
                // both flags false.
                upsert(resetAd)
            }
        }
    }

    /**
     * Clears only the remote exterior results and state; the local video path is kept, see
     * deleteExteriorLocalData.
     */
    fun deleteExteriorData(ad: Ads?) {
        ad ?: return
        executors.diskIO().execute {
            db.runInTransaction {
                upsert(
                    ad.copy(
                        uploadProgressEx = 0,
                        exteriorExportFileMediaUrl = null,
                        exteriorThumbnailUrl = null,
                        stateUploadVideo = null,
                        isUploadingExterior = false
                    )
                )
            }
        }
    }

    fun deleteExteriorLocalData(ad: Ads?) {
        ad ?: return
        executors.diskIO().execute {
            db.runInTransaction {
                // The file is removed only if it exists, and the path is set to null on the passed
                // ad itself so the copy below carries the null.
                ad.exteriorLocalVideoPath?.let { path ->
                    File(path).also {
                        if (it.exists()) {
                            it.delete()
                        }
                    }
                    ad.exteriorLocalVideoPath = null
                }
                upsert(
                    ad.copy(
                        uploadProgressEx = 0,
                        stateUploadVideo = null,
                        isUploadingExterior = false
                    )
                )
            }
        }
    }

    /**
     * Clears remote interior URLs only; local image and thumbnail paths stay, see
     * deleteInteriorLocalData.
     */
    fun deleteInteriorData(ad: Ads?) {
        ad ?: return
        executors.diskIO().execute {
            db.runInTransaction {
                upsert(
                    ad.copy(
                        uploadProgressIn = 0,
                        interiorExportFileMediaUrl = null,
                        interiorThumbnailUrl = null,
                        isUploadingInterior = false
                    )
                )
            }
        }
    }

    fun deleteInteriorLocalData(ad: Ads?) {
        ad ?: return
        executors.diskIO().execute {
            db.runInTransaction {
                // Image and thumbnail files are handled separately, since either path may be null
                // on its own.
                ad.interiorLocalImagePath?.let {
                    File(it).also {
                        if (it.exists()) {
                            it.delete()
                        }
                    }
                    ad.interiorLocalImagePath = null
                }
                ad.interiorLocalThumbPath?.let {
                    File(it).also {
                        if (it.exists()) {
                            it.delete()
                        }
                    }
                    ad.interiorLocalThumbPath = null
                }
                // The copy sets both paths to null explicitly as well, so the stored row has no
                // local paths whichever files were present.
                upsert(
                    ad.copy(
                        uploadProgressIn = 0,
                        interiorLocalImagePath = null,
                        interiorLocalThumbPath = null,
                        isUploadingInterior = false
                    )
                )
            }
        }
    }

    /**
     * A null info, a null ad id, an unknown ad or a null progress each leave the row untouched.
     */
    fun updateUploadProgress(uploadingInfo: UploadingInfo?) {
        uploadingInfo ?: return
        executors.diskIO().execute {
            db.runInTransaction {
                uploadingInfo.adId?.let {
                    db.adsDB().getAdsWithKey(it)?.apply {
                        // isImage selects the interior fields; for example progress 42 on an image
                        // stores uploadProgressIn 42 and marks the interior upload running.
                        if (uploadingInfo.isImage) {
                            uploadingInfo.progress?.let {
                                upsert(copy(uploadProgressIn = it, isUploadingInterior = true))
                            }
                        } else {
                            uploadingInfo.progress?.let {
                                upsert(copy(uploadProgressEx = it, isUploadingExterior = true))
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Fetches the exterior media JSON on the IO scheduler and hands the URI to block on the main
     * thread; failures are only logged.
     */
    protected fun loadExteriorJson(jsonUri: String, block: (exteriorUri: String) -> Unit) {
        RequestProvider.loadExteriorMediaJson(jsonUri)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result.imageCollection?.galleryHasMedias?.isEmpty() == true) {
                        // An empty gallery list ends here without calling block.
                        return@subscribe
                    }
                    // A null collection or list, or a first media without the 720 exterior URL,
                    // still calls block, passing an empty string.
                    val uriString = result.imageCollection?.galleryHasMedias?.first()?.let { galleryMedia ->
                        galleryMedia.media?.publicUrls?.exterior_view_720 ?: ""
                    } ?: ""
                    block(uriString)
                },
                {
                    logv("Load exterior json file failed with $it")
                }

            ).addTo(subscription)

    }
}
