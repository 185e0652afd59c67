package de.fenvomex.auto.panorama.models.login

import org.parceler.Parcel

/**
 * The reader calls the no-arg constructor and assigns each field, so all three stay nullable vars.
 */
@Parcel(Parcel.Serialization.BEAN)
data class TokenResponse(var access_token: String? = null, var token_type: String? = null, var scope: String? = null)
