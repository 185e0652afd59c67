package de.fenvomex.auto.panorama.models.media

import org.parceler.Parcel

/**
 * All properties default to null so read can create an empty Image and fill it afterwards.
 */
@Parcel(Parcel.Serialization.BEAN)
data class Image (
    var id: String? = null,
    var type: String? = null,
    var position: Int? = null,
    var publicUrls: PublicUrls? = null,
    var media: Media? = null
)
