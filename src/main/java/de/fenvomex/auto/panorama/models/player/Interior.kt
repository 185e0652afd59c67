/*
 * Mutable bean for an interior entry: id, image media, meta, timestamps and thumbnail URL, all
 * defaulted so the parcel reader can construct it empty.
 */
package de.fenvomex.auto.panorama.models.player

import de.fenvomex.auto.panorama.models.upload.Meta
import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class Interior(
    var id: Int? = 0,
    var imageMedia: ImageMedia? = ImageMedia(),
    var createdAt: String? = "",
    var updatedAt: String? = "",
    var meta: Meta? = Meta(),
    var thumbnailMediaUrl: String? = ""
)
