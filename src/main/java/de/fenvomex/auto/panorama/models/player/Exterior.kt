/*
 * Holds one exterior record; every property has a default, so Exterior$$Parcelable.read can call
 * the no-arg constructor and then set each field.
 */
package de.fenvomex.auto.panorama.models.player

import de.fenvomex.auto.panorama.models.upload.Meta

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class Exterior(
    var id: Int? = 0,
    var imageCollection: ImageCollection? = ImageCollection(),
    var createdAt: String? = "",
    var updatedAt: String? = "",
    var meta: Meta? = Meta(),
    var thumbnailMediaUrl: String? = ""
)
