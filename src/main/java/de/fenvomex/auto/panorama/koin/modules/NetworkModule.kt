/*
 * Registers the networking singletons with Koin: one OkHttpClient with a fixed interceptor chain,
 * and three Retrofit services that share that client but use different base URLs from
 * AppConfiguration. The loading and authorization interceptors are resolved from the container and
 * passed into the client builder.
 */
package de.fenvomex.auto.panorama.koin.modules

import com.symevel.android.core.extensions.ResourceExtensions
import com.symevel.android.core.gson.GsonProvider
import com.symevel.android.core.services.network.interceptors.AuthorizationInterceptor
import com.symevel.android.core.services.network.interceptors.ContentTypeInterceptor
import com.symevel.android.core.services.network.interceptors.InterceptorFactory
import com.symevel.android.core.services.network.interceptors.LoadingInterceptor
import com.symevel.android.core.services.network.interceptors.UrlDecodedInterceptor
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.debug.BuildConfigRuntime
import de.fenvomex.auto.panorama.services.network.AuthorizationApi
import de.fenvomex.auto.panorama.services.network.InventoryApi
import de.fenvomex.auto.panorama.services.network.MobileDeApi
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.storage.LocalUser
import de.fenvomex.auto.panorama.util.LiveDataCallAdapterFactory
import de.fenvomex.auto.panorama.viewmodel.AppViewModel
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

val remoteDataSourceModule = module {

    // Each API below gets this one instance through get(), so all three services use the same
    // timeouts and interceptors.
    single<OkHttpClient> {
        createOkHttpClient(
                loadingInterceptor = get(),
                authorizationInterceptor = get()
        ).build()
    }

    single<ConnectionCloseHeaderInterceptor> {
        ConnectionCloseHeaderInterceptor()
    }

    single<LoadingInterceptor> {
        LoadingInterceptor {
            // AppViewModel is looked up inside the lambda, so it is resolved each time the
            // interceptor reports loading, not when this singleton is created.
            get<AppViewModel>().onLoading(it)
        }
    }

    single<AuthorizationInterceptor> {
        AuthorizationInterceptor {
            // The token is read on every call of the lambda, so a token stored later is used
            // without rebuilding the client.
            LocalUser.access_token
        }
    }

    // Retrofit rejects a base URL whose path does not end with a slash, so these configuration
    // values must keep one.
    single<AuthorizationApi> {
        createWebService(
                okHttpClient = get(),
                url = AppConfiguration.authorizationBaseUrl
        )
    }

    single<InventoryApi> {
        createWebService(
                okHttpClient = get(),
                url = AppConfiguration.inventoryBaseUrl
        )
    }

    single<MobileDeApi> {
        createWebService(
                okHttpClient = get(),
                url = AppConfiguration.uploadBaseUrl
        )
    }
}

/**
 * Returns the builder so the caller finishes with build(). OkHttp runs application interceptors in
 * the order they are added, so the logging interceptors see the request only after the earlier
 * interceptors pass it on. Timeouts are integer resources read as seconds, so a
 * readTimeoutInSeconds of 30 gives a 30 second read timeout.
 */
private fun createOkHttpClient(
        loadingInterceptor: LoadingInterceptor,
        authorizationInterceptor: AuthorizationInterceptor
): OkHttpClient.Builder = OkHttpClient.Builder()
        .retryOnConnectionFailure(true)
        .readTimeout(ResourceExtensions.getResLong(R.integer.readTimeoutInSeconds), TimeUnit.SECONDS)
        .writeTimeout(ResourceExtensions.getResLong(R.integer.writeTimeoutInSeconds), TimeUnit.SECONDS)
        .connectTimeout(ResourceExtensions.getResLong(R.integer.connectTimeoutInSeconds), TimeUnit.SECONDS)
        .addInterceptor(UrlDecodedInterceptor())
        .addInterceptor(ContentTypeInterceptor())
        .addInterceptor(authorizationInterceptor)
        .addInterceptor(ConnectionCloseHeaderInterceptor())
        .addInterceptor(InterceptorFactory.createHttpLoggingInterceptor { ResourceExtensions.getResBoolean(R.bool.enable_http_logging) })
        .addInterceptor(BuildConfigRuntime.okLogInterceptor)
        .addInterceptor(loadingInterceptor)
        // no idle connections are kept alive
        .connectionPool(ConnectionPool(0, 1, TimeUnit.SECONDS))

/**
 * Inline with a reified T so that T::class.java can name the interface to implement.
 */
private inline fun <reified T> createWebService(
        okHttpClient: OkHttpClient,
        url: String
): T {
    // Retrofit uses the first call adapter factory that accepts a method's return type, so RxJava
    // 2 types are claimed before LiveDataCallAdapterFactory is tried.
    val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
    return retrofit.create(T::class.java)
}
