/*
 * Parceler bean pairing page metadata with the ads list; @JvmSuppressWildcards gives Java the type
 * List<Ads>.
 */
package de.fenvomex.auto.panorama.models.inventory

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class InventoryResponse(
        var metaData: Page? = null,
        var ads: List<@JvmSuppressWildcards Ads>? = null
)
