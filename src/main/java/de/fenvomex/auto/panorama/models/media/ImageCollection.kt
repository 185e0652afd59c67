package de.fenvomex.auto.panorama.models.media

import org.parceler.Parcel

/**
 * All properties default to null so read can create an empty collection and fill it afterwards.
 */
@Parcel(Parcel.Serialization.BEAN)
data class ImageCollection (
    var id: String? = null,
    var type: String? = null,
    var gallery: List<Image>? = null
)
