package de.fenvomex.auto.panorama.models.upload

import de.fenvomex.auto.panorama.models.media.Media
import org.parceler.Parcel

/**
 * The signed-in user of the views API: the background-free images option and the watermark logo
 * (null when none is set).
 */
@Parcel(Parcel.Serialization.BEAN)
data class User(
    var freeImage: Boolean? = null,
    var logo: Media? = null
)
