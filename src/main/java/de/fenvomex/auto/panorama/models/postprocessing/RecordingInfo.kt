/*
 * Parcelable recording values (angle, axis state, rotation, time), all nullable and defaulting to
 * zero or empty.
 */
package de.fenvomex.auto.panorama.models.postprocessing

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class RecordingInfo(

    var angle: Int? = 0,
    var xAxisState: Int? = 0,
    var zRotation: Int? = 0,
    var time: String? = "",
    var timeStamp: Double? = 0.0

)
