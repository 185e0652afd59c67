/*
 * Immutable data class of five integer fields, each defaulting to zero, marked for Parceler bean
 * serialization.
 */
package de.fenvomex.auto.panorama.models.manual

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class ManualModel (
    val image: Int = 0,
    val label: Int = 0,
    val detail: Int = 0,
    val button: Int = 0,
    val destination: Int = 0
)
