/*
 * Ad id, nullable progress and an image flag, defaulted so Parceler's bean mode can build it
 * empty.
 */
package de.fenvomex.auto.panorama.upload.models

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class UploadingInfo(var adId: String? = null, var progress: Int? = null, var isImage: Boolean = false)
