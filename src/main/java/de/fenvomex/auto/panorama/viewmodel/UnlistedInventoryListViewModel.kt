/*
 * Shows locally created linking ads from a Koin-provided repository qualified as LINKING_ADS.
 * Every new filter value re-runs the repository query through switchMap. Adding or deleting an ad
 * writes to the repository and then calls refresh().
 */
package de.fenvomex.auto.panorama.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.symevel.android.core.utils.MathExtensions
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.Resource
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.inventory.InventoryFilter
import de.fenvomex.auto.panorama.storage.repository.MobileRepository
import net.vallavan.resourceextension.ResourceExtensions
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * Inventory list of the locally created linking ads.
 */
class UnlistedInventoryListViewModel() : InventoryListViewModel() {
    override val repository by lazy { GlobalContext.get().koin.rootScope.get<MobileRepository>(qualifier = named("LINKING_ADS")) }
    /**
     * This initializer reads repository, so the lazy lookup runs during construction.
     */
    override val filter: MutableLiveData<InventoryFilter> = repository.filterLiveData
    override val selectedAds: MutableLiveData<Ads> = MutableLiveData()

    override val results: LiveData<Resource<List<Ads>>> by lazy { Transformations.switchMap(filter) { repository.getWithFilter(it) } }

    fun addLinkingAds() = with(repository) {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        // The literal Z in the pattern only matches the timestamp because the formatter is set to
        // GMT.
        format.timeZone = TimeZone.getTimeZone("GMT")
        val date = Calendar.getInstance().time

        // Before any results are loaded the count is 0, so the first title uses number 1. With 3
        // ads, the new title uses 4.
        val data = results.value?.data ?: emptyList()

        val number = data.size.plus(1)
        val entity = Ads()
        entity.title = String.format(ResourceExtensions.getResString(R.string.kLinkingCarTitle), number.toString())
        // The id is "Car" followed by a random Int, which can be negative, for example Car-42.
        entity.adId = "Car" + MathExtensions.random.nextInt()
        entity.creationDate = format.format(date)
        entity.firstRegistration = "EZ --/----"
        entity.mileage = "-- km"
        entity.isLinkingCar = true
        upsert(entity)
        refresh()
    }

    fun deleteLinkingAds(ads: Ads) {
        repository.delete(ads)
        repository.refresh()
    }
}
