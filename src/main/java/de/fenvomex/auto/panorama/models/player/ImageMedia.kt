/*
 * Mutable bean with id and public URLs; defaults give the reader its no-argument constructor.
 */
package de.fenvomex.auto.panorama.models.player

import de.fenvomex.auto.panorama.models.media.PublicUrls
import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class ImageMedia(
    var id: Int? = 0,
    var publicUrls: PublicUrls? = PublicUrls()
)
