/*
 * Carries a single mutable logo string, serialized by Parceler as a bean.
 */
package de.fenvomex.auto.panorama.models.upload

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class CreateLogoViewRequest(var logo: String? = null)
