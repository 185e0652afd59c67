/*
 * Groups GalleryHasMedia entries under an id, with defaults for no-arg construction.
 */
package de.fenvomex.auto.panorama.models.player

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class ImageCollection(
    var id: Int? = 0,
    var galleryHasMedias: List<GalleryHasMedia>? = listOf()
)
