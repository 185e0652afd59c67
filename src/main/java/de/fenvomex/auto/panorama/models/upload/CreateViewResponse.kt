/*
 * Nullable bean made of strings, one Boolean flag and nested User, Meta and PublicUrls objects,
 * marked for Parceler bean serialization. Every property defaults to null, so the no-argument
 * constructor used by read yields an empty instance.
 */
package de.fenvomex.auto.panorama.models.upload

import de.fenvomex.auto.panorama.models.media.PublicUrls
import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class CreateViewResponse(
    var context: String? = null,
    var id: String? = null,
    var type: String? = null,
    var adId: String? = null,
    var state: String? = null,
    var imageCollection: String? = null,
    var useFreeImageCollection: Boolean? = null,
    var mobileDeUser: User? = null,
    var createdAt: String? = null,
    var meta: Meta? = null,
    var publicUrls: PublicUrls? = null,
    var exportFileMediaUrl: String? = null,
    var thumbnailMediaUrl: String? = null
)
