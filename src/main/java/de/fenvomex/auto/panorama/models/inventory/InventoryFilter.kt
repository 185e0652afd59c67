/*
 * Mutable search text and sort settings for the inventory list, defaulting to newest creation date
 * first. It also carries a flag that decides whether a real network request is needed.
 */
package de.fenvomex.auto.panorama.models.inventory

import de.fenvomex.auto.panorama.models.SortField
import de.fenvomex.auto.panorama.models.SortOrder

data class InventoryFilter(
    var requestFilterString: String = "",
    var requestSortField: SortField = SortField.CREATION_DATE,
    var requestDateSortOrder: SortOrder = SortOrder.DESCENDING,
    var requestTitleSortOrder: SortOrder = SortOrder.DESCENDING,
    //this variable helps us determine when we need to hit actual api call
    var shouldFetchNetwork: Boolean = false
) {
    /**
     * Prints the sort enums through their value strings and leaves out shouldFetchNetwork.
     */
    override fun toString(): String {
        return "InventoryFilter(requestFilterString='$requestFilterString', requestSortField='${requestSortField.value}', requestTitleSortOrder='${requestTitleSortOrder.value}'," +
                "requestDateSortOrder='${requestDateSortOrder.value}')"
    }
}
