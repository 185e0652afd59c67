/*
 * Request body holding a nullable freeImage flag, serialized by Parceler through bean accessors.
 */
package de.fenvomex.auto.panorama.models.upload

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class ToggleOptionRequest(
    var freeImage: Boolean? = null
)
