/*
 * Holds an id, a nullable success flag, an error text and a view response; every field defaults to
 * null so Parceler's bean mode can build it empty.
 */
package de.fenvomex.auto.panorama.upload.models

import de.fenvomex.auto.panorama.models.upload.CreateViewResponse
import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class AdWorkerMessage(
  var id: String? = null,
  var isSuccess: Boolean? = null,
  var errorMessage: String? = null,
  var viewResponse: CreateViewResponse? = null
)
