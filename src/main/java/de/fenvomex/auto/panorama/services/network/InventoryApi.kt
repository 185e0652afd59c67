/*
 * Retrofit declaration of the paged ad listing; a LiveData return type needs a matching call
 * adapter registered with Retrofit.
 */
package de.fenvomex.auto.panorama.services.network

import androidx.lifecycle.LiveData

import de.fenvomex.auto.panorama.models.inventory.InventoryResponse

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface InventoryApi {
    /**
     * Defaults request page 1 of up to 300 ads, title ascending, with an empty filter; the header
     * value is only Bearer.
     */
    @GET("/360/ads")
    @Headers("Authorization: Bearer")
    fun getInventory(@Query("filter") filter: String = "",
                     @Query("pageNumber") pageNumber: Int = 1,
                     @Query("pageSize") pageSize: Int = 300,
                     @Query("sortField") sortField: String = "title",
                     @Query("sortOrder") sortOrder: String = "asc"): LiveData<ApiResponse<InventoryResponse>>
}
