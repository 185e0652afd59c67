/*
 * Holds Int image fields, text fields, Boolean flags and upload percentages for one car. Every
 * field is nullable with a null default, so CarDetails() builds an empty instance, and
 * CarDetails$$Parcelable moves it through a Parcel.
 */
package de.fenvomex.auto.panorama.models

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class CarDetails(
        val image: Int? = null,
        val imageInner: Int? = null,
        val imageOuter: Int? = null,
        val name: String? = null,
        val km: String? = null,
        val price: String? = null,
        val registrationDate: String? = null,
        val date: String? = null,
        val status: Boolean? = null,
        val uploadInnerReady: Boolean? = null,
        val uploadOuterReady: Boolean? = null,
        val uploadCount: String? = null,
        val uploadInnerPercentage: Int? = null,
        val uploadOuterPercentage: Int? = null
)
