/*
 * Mutable media record whose properties are all nullable and default to null, annotated for
 * bean-style parceling.
 */
package de.fenvomex.auto.panorama.models.media

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class Media(
        var context: String? = null,
        var id: String? = null,
        var type: String? = null,
        var idM: String? = null,
        var publicUrls: PublicUrls? = null
)
