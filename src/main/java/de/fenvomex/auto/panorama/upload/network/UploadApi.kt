/*
 * Declares the Retrofit endpoints that upload media files and then create views or a logo
 * referencing uploaded media, each returning an RxJava Single of the parsed response body.
 * Multipart methods send form parts, while the create methods send one JSON body through the
 * client's converter. Every method carries a fixed Authorization header whose value is only the
 * word Bearer.
 */
package de.fenvomex.auto.panorama.upload.network

import de.fenvomex.auto.panorama.models.media.Media
import de.fenvomex.auto.panorama.models.upload.CreateLogoViewRequest
import de.fenvomex.auto.panorama.models.upload.CreateViewRequest
import de.fenvomex.auto.panorama.models.upload.CreateViewResponse
import de.fenvomex.auto.panorama.models.upload.User

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Streaming

interface UploadApi {

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path; the view
     * and user paths below start with a slash and resolve from the host root instead.
     */
    @Multipart
    @POST("api/media_objects")
    @Streaming
    @Headers("Authorization: Bearer")
    fun uploadExternalVideo(@Part("providerName") providerName: RequestBody,
                            @Part binaryContent: MultipartBody.Part): Single<Media>

    @Multipart
    @POST("api/v2/media_objects")
    @Streaming
    @Headers("Authorization: Bearer")
    fun uploadExternalVideoChunk(@Part file: MultipartBody.Part,
                            @Part("name") name: RequestBody,
                            @Part("chunk") chunk: RequestBody,
                            @Part("chunks") chunks: RequestBody): Single<Media>

    @Multipart
    @POST("api/media_objects")
    @Streaming
    @Headers("Authorization: Bearer")
    fun uploadInternalImage(@Part("providerName") providerName: RequestBody,
                            @Part binaryContent: MultipartBody.Part): Single<Media>

    @POST("/api/v2/external_views")
    @Headers("Authorization: Bearer")
    fun createExternalView(@Body data: CreateViewRequest): Single<CreateViewResponse>

    @POST("/api/internal_views")
    @Headers("Authorization: Bearer")
    fun createInternalView(@Body data: CreateViewRequest): Single<CreateViewResponse>

    @PUT("/api/users/me")
    @Headers("Authorization: Bearer")
    fun createLogoView(@Body data: CreateLogoViewRequest): Single<User>
}
