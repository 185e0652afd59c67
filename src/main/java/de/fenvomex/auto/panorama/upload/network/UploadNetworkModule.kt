/*
 * Builds the Retrofit client for UploadApi: an OkHttp builder gets timeouts and interceptors,
 * passes through the progress manager, is built, and is bound to the upload base URL with Gson
 * conversion and RxJava 2 call adaptation.
 */
package de.fenvomex.auto.panorama.upload.network

import com.symevel.android.core.gson.GsonProvider
import com.symevel.android.core.services.network.interceptors.AuthorizationInterceptor
import com.symevel.android.core.services.network.interceptors.ContentTypeInterceptor
import com.symevel.android.core.services.network.interceptors.InterceptorFactory
import com.symevel.android.core.services.network.interceptors.LoadingInterceptor
import com.symevel.android.core.storage.secureStorage

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.upload.progressmanager.ProgressManager

import java.util.concurrent.TimeUnit

import net.vallavan.logger.Logger.logv
import net.vallavan.resourceextension.resBoolean
import net.vallavan.resourceextension.resLong

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class UploadNetworkModule {

    private var accessToken: String by secureStorage("access_token", "")

    /**
     * Returns the builder unbuilt so createUploadService can pass it through progressManager.with
     * before build. Timeouts are read from integer resources as seconds, and the
     * AuthorizationInterceptor lambda reads accessToken each time it runs, not once at setup.
     */
    private fun createOkHttpClient(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(R.integer.readTimeoutInSeconds.resLong, TimeUnit.SECONDS)
                .writeTimeout(R.integer.writeTimeoutInSeconds.resLong, TimeUnit.SECONDS)
                .connectTimeout(R.integer.connectTimeoutInSeconds.resLong, TimeUnit.SECONDS)
                .addInterceptor(ContentTypeInterceptor())
                .addInterceptor(AuthorizationInterceptor { accessToken })
                .addInterceptor(InterceptorFactory.createHttpLoggingInterceptor { R.bool.enable_http_logging.resBoolean }) // OkHttp: gets information (headers, body) of requests and responses
                .addInterceptor(LoadingInterceptor { loadingInfo ->
                    logv { GsonProvider.gsonPrettyPrinting.toJson(loadingInfo) }
                })
    }

    private inline fun <reified T> createWebService(okHttpClient: OkHttpClient, url: String): T {
        val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        return retrofit.create(T::class.java)
    }

    /**
     * Public and mutable; createUploadService reads it on each call, so a replacement assigned
     * beforehand is the one used.
     */
    var progressManager = ProgressManager()

    /**
     * Builds a new client and Retrofit instance per call; Retrofit rejects a base URL whose path
     * lacks a trailing slash.
     */
    fun createUploadService(): UploadApi {
        return Retrofit.Builder()
            .baseUrl(AppConfiguration.uploadBaseUrl)
            .client(progressManager.with(createOkHttpClient()).build())
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(UploadApi::class.java)
    }
}
