/*
 * Mutable member record tying an ad id to its image Media, an image collection and media URLs,
 * with every property nullable and bean-parceled.
 */
package de.fenvomex.auto.panorama.models.media

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class Member(
        var id: Int? = null,
        var type: String? = null,
        var adId: String? = null,
        var state: String? = null,
        var useFreeImageCollection: Boolean? = null,
        var imageMedia: Media? = null,
        var createdAt: String? = null,
        var exportFileMediaUrl: String? = null,
        var thumbnailMediaUrl: String? = null,
        var imageCollection: ImageCollection? = null
)
