/*
 * Nullable key and frames pair that defaults to null, so read can construct it empty.
 */
package de.fenvomex.auto.panorama.models.upload

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class Meta(
    var key: String? = null,
    var frames: Int? = null
)
