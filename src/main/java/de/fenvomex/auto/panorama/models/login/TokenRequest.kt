package de.fenvomex.auto.panorama.models.login

import org.parceler.Parcel

/**
 * The reader calls the no-arg constructor and then assigns code and code_verifier, so both stay
 * nullable vars.
 */
@Parcel(Parcel.Serialization.BEAN)
data class TokenRequest(var code: String? = null, var code_verifier: String? = null)
