/*
 * Retrofit declarations for authenticated view, media and user endpoints, plus an unauthenticated
 * fetch of exterior JSON. Lookups and user updates return Single of a parsed model, deletes return
 * Single of the raw Response and leave status checks to the caller, and loadExteriorJson returns
 * an Observable.
 */
package de.fenvomex.auto.panorama.services.network

import de.fenvomex.auto.panorama.models.media.ViewCollectionResponse
import de.fenvomex.auto.panorama.models.player.Exterior
import de.fenvomex.auto.panorama.models.upload.ToggleOptionRequest
import de.fenvomex.auto.panorama.models.upload.User

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MobileDeApi {
    /**
     * A null adId leaves the query parameter out of the URL, so the call is sent without an ad
     * filter.
     */
    @Headers("Authorization: Bearer")
    @GET("/api/v2/external_views")
    fun getExternalView(@Query("adId") adId: String? = null): Single<ViewCollectionResponse>

    @Headers("Authorization: Bearer")
    @GET("/api/internal_views")
    fun getInternalView(@Query("adId") adId: String? = null): Single<ViewCollectionResponse>

    /**
     * Because the raw Response is returned, a non-2xx status arrives as a value instead of an
     * error signal.
     */
    @Headers("Authorization: Bearer")
    @DELETE("/api/v2/external_views/{id}")
    fun deleteExternalView(@Path("id") id: String): Single<Response<ResponseBody>>

    @Headers("Authorization: Bearer")
    @DELETE("/api/internal_views/{id}")
    fun deleteInternalView(@Path("id") id: String): Single<Response<ResponseBody>>

    @Headers("Authorization: Bearer")
    @DELETE("/api/media/{id}")
    fun deleteUserLogo(@Path("id") id: String): Single<Response<ResponseBody>>

    @Headers("Authorization: Bearer")
    @GET("/api/users/me")
    fun getThisUser(): Single<User>

    @Headers("Authorization: Bearer")
    @PUT("/api/users/me")
    fun toggleOptionThisUser(@Body data: ToggleOptionRequest): Single<User>

    /**
     * The path is marked encoded, so slashes in file are kept and it can name a nested path; no
     * Authorization header is set.
     */
    @GET("{file}")
    fun loadExteriorJson(@Path(value = "file", encoded = true) file: String): Observable<Exterior>
}
