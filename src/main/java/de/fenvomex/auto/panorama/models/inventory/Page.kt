/*
 * Mutable paging data, serialized by Parceler through bean-style property access.
 */
package de.fenvomex.auto.panorama.models.inventory

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class Page(var pageNumber: Int? = null,
				var pageSize: Int? = null,
				var totalResults: Int? = null)
