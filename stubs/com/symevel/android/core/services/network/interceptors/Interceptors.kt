// Stand-in for the maker's unpublished com.symevel.android.core library: OkHttp interceptors
// (authorization, content type, URL decoding, loading reports, logging, pass-through).
package com.symevel.android.core.services.network.interceptors

import android.util.Log
import com.symevel.android.core.models.LoadingInfo
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okio.Buffer
import java.util.concurrent.atomic.AtomicLong

/**
 * Fills in requests that carry a bare `Authorization: Bearer` header (as the API interfaces
 * declare it) with the token the [tokenProvider] gives now, as `Bearer <token>`. Requests without
 * that header are left alone; with no token the bare header stays.
 */
class AuthorizationInterceptor(private val tokenProvider: () -> String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val header = request.header(AUTHORIZATION)?.trim() ?: return chain.proceed(request)
        val token = tokenProvider()
        if (!header.equals(BEARER, ignoreCase = true) || token.isBlank()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header(AUTHORIZATION, "$BEARER $token").build())
    }

    private companion object {
        const val AUTHORIZATION = "Authorization"
        const val BEARER = "Bearer"
    }
}

/** Marks requests as JSON unless a content type is already set (header or body, e.g. forms, multipart). */
class ContentTypeInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("Content-Type") != null || request.body?.contentType() != null)
            return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Content-Type", "application/json").build())
    }
}

/** Percent-decodes the URL path (e.g. an escaped `%2F` becomes a path separator); the query stays as sent. */
class UrlDecodedInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        val decodedPath = "/" + url.pathSegments.joinToString("/")
        if (decodedPath == url.encodedPath) return chain.proceed(request)
        val decodedUrl = url.newBuilder().encodedPath(decodedPath).build()
        return chain.proceed(request.newBuilder().url(decodedUrl).build())
    }
}

/**
 * Reports each call as started (`LoadingInfo(name, true)`) and finished (`LoadingInfo(name, false)`),
 * on response and on failure alike. Both reports of a call carry the same name.
 */
class LoadingInterceptor(private val onLoading: (LoadingInfo) -> Unit) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val name = "#${calls.incrementAndGet()} ${request.method} ${request.url}"
        onLoading(LoadingInfo(name, true))
        try {
            return chain.proceed(request)
        } finally {
            onLoading(LoadingInfo(name, false))
        }
    }

    private companion object {
        val calls = AtomicLong()
    }
}

/** Passes every request on unchanged. */
class EmptyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}

object InterceptorFactory {
    private const val TAG = "OkHttp"
    private const val MAX_BODY = 64L * 1024

    /**
     * Logs requests and responses (line, headers with the Authorization value masked, and textual
     * bodies up to 64 KiB) while
     * [isEnabled] returns true; it is asked for each call.
     */
    @JvmStatic
    fun createHttpLoggingInterceptor(isEnabled: () -> Boolean): Interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response =
            if (isEnabled()) logged(chain) else chain.proceed(chain.request())
    }

    private fun logged(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val log = StringBuilder("--> ${request.method} ${request.url}\n")
        request.headers.forEach { (name, value) ->
            // credentials stay out of the log
            log.append("$name: ${if (name.equals("Authorization", true)) value.substringBefore(' ') + " ██" else value}\n")
        }
        request.body?.let { body ->
            val length = body.contentLength()
            if (isText(body.contentType()) && length in 0..MAX_BODY && !body.isOneShot() && !body.isDuplex()) {
                val buffer = Buffer()
                body.writeTo(buffer)
                log.append(buffer.readUtf8()).append('\n')
            } else log.append("(${body.contentType()} body, $length bytes)\n")
        }
        Log.d(TAG, log.toString())

        val started = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            Log.d(TAG, "<-- HTTP FAILED: $e")
            throw e
        }
        val tookMs = (System.nanoTime() - started) / 1_000_000
        val answer = StringBuilder("<-- ${response.code} ${response.message} ${response.request.url} (${tookMs}ms)\n")
        response.headers.forEach { (name, value) -> answer.append("$name: $value\n") }
        val contentType = response.body?.contentType()
        if (isText(contentType)) answer.append(response.peekBody(MAX_BODY).string())
        else if (response.body != null) answer.append("($contentType body)")
        Log.d(TAG, answer.toString())
        return response
    }

    private fun isText(type: MediaType?): Boolean = type != null &&
            (type.type == "text" || type.subtype.contains("json") || type.subtype.contains("xml") ||
                    type.subtype == "x-www-form-urlencoded")
}
