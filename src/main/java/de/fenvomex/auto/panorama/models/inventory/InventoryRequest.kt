/*
 * Parceler bean of paging, filter and sort parameters for an inventory request, all null by
 * default.
 */
package de.fenvomex.auto.panorama.models.inventory

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class InventoryRequest(
        var pageNumber: Int? = null,
        var pageSize: Int? = null,
        var filter: String? = null,
        var sortField: String? = null,
        var sortOrder: String? = null
)
