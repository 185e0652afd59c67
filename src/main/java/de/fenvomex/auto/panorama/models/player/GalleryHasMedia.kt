/*
 * Pairs a Media with its position, both defaulted for no-arg construction.
 */
package de.fenvomex.auto.panorama.models.player

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class GalleryHasMedia(
    var position: Int? = 0,
    var media: Media? = Media()
)
