/*
 * Retrofit declaration of the OAuth token call, which posts an authorization code and PKCE code
 * verifier as a form and yields a TokenResponse.
 */
package de.fenvomex.auto.panorama.services.network

import de.fenvomex.auto.panorama.models.login.TokenResponse

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthorizationApi {
    /**
     * redirect_uri is marked encoded, so it is sent as given and callers must pass it already
     * URL-encoded.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    @POST("/oauth/token")
    fun getToken(@Field("grant_type") grant_type: String,
                 @Field("code") code: String,
                 @Field(value = "redirect_uri", encoded = true) redirect_uri: String,
                 @Field("client_id") client_id: String,
                 @Field("code_verifier") code_verifier: String): Single<TokenResponse>
}
