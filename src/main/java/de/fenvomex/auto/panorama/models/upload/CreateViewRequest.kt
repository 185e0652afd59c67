/*
 * Mutable bean of six optional upload fields, with meta defaulting to Meta("value"), serialized
 * through Parceler.
 */
package de.fenvomex.auto.panorama.models.upload

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class CreateViewRequest(
        var adId: String? = null,
        var meta: Meta? = Meta("value"),
        var imageMedia: String? = null,
        var useFreeImageCollection: Boolean? = null,
        var thumbnail: String? = null,
        var sourceMedia: String? = null
)
