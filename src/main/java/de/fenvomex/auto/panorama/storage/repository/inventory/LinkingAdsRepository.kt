/*
 * Serves linking ads to observers as LiveData by building a NetworkBoundResource per filter,
 * backed by the local ads table and the inventory API. Refresh delegates to getWithFilter, so both
 * paths share the same wiring. The filter LiveData holds the current InventoryFilter. createCall
 * maps the filter onto query parameters, and saveCallResult writes the response's ads into the
 * database.
 */
package de.fenvomex.auto.panorama.storage.repository.inventory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import de.fenvomex.auto.panorama.models.Resource
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.inventory.InventoryFilter
import de.fenvomex.auto.panorama.models.inventory.InventoryResponse
import de.fenvomex.auto.panorama.services.network.ApiResponse
import de.fenvomex.auto.panorama.services.network.InventoryApi
import de.fenvomex.auto.panorama.storage.repository.MobileRepository
import de.fenvomex.auto.panorama.storage.repository.NetworkBoundResource
import de.fenvomex.auto.panorama.util.AbsentLiveData
import org.koin.core.context.GlobalContext

class LinkingAdsRepository : MobileRepository() {
    /**
     * Resolved from the Koin global context on first access, so Koin must be started before any
     * fetch builds its call.
     */
    val inventoryApi: InventoryApi by lazy { GlobalContext.get().koin.get<InventoryApi>() }

    override fun sort(filter: InventoryFilter): LiveData<Resource<List<Ads>>> {
        TODO("not implemented")
    }

    /**
     * Builds a fresh NetworkBoundResource each time rather than reusing an earlier one.
     */
    override fun refresh(filter: InventoryFilter): LiveData<Resource<List<Ads>>> = getWithFilter(filter)

    /**
     * Seeded with a default InventoryFilter, so an observer gets a value at once instead of
     * waiting for the first set.
     */
    override val filterLiveData: MutableLiveData<InventoryFilter> = MutableLiveData<InventoryFilter>().also {
        it.value = InventoryFilter()
    }

    override fun getWithFilter(filter: InventoryFilter): LiveData<Resource<List<Ads>>> =
            object : NetworkBoundResource<List<Ads>, InventoryResponse>(executors) {
                // Returns false for every value, including null, so the network decision never
                // depends on what is cached.
                override fun shouldFetch(data: List<Ads>?): Boolean = false

                override fun loadFromDb(): LiveData<List<Ads>> =
                        Transformations.switchMap(db.adsDB().getAllLinkingAdsAsLiveData()) {
                            if (it == null) AbsentLiveData.create() else db.adsDB().getAllLinkingAdsAsLiveData()
                        }

                override fun saveCallResult(item: InventoryResponse) {
                    // A response without ads inserts an empty list instead of failing on null.
                    db.adsDB().insertAds(item.ads ?: emptyList())
                }

                override fun createCall(): LiveData<ApiResponse<InventoryResponse>> =
                        inventoryApi.getInventory(
                                filter = filter.requestFilterString,
                                sortField = filter.requestSortField.value,
                                sortOrder = filter.requestTitleSortOrder.value)
            }.asLiveData()

}
