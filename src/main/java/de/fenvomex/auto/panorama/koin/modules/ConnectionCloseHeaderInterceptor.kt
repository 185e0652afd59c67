package de.fenvomex.auto.panorama.koin.modules

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks the server to close the connection after each response, matching the client's pool that
 * keeps no idle connections.
 */
class ConnectionCloseHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
            .newBuilder()
            .header("Connection", "close")
            .build()
        return chain.proceed(request)
    }
}
