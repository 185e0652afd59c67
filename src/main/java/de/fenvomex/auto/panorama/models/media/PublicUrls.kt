package de.fenvomex.auto.panorama.models.media

import org.parceler.Parcel

/**
 * Public URLs of a medium's renditions, named by the server's format keys. Defaults give the
 * no-argument PublicUrls() that read() creates and then fills in.
 */
@Parcel(Parcel.Serialization.BEAN)
data class PublicUrls(
    var exterior_view_720: String? = null,
    var interior_view_1080: String? = null
)
