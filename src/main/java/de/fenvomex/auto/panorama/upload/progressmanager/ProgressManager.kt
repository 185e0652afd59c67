package de.fenvomex.auto.panorama.upload.progressmanager

import de.fenvomex.auto.panorama.upload.progressmanager.body.ProgressRequestBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Reports the upload progress of OkHttp request bodies to listeners registered for the request's
 * URL. Install it on a client with [with].
 */
class ProgressManager {

    private val requestListeners = ConcurrentHashMap<String, CopyOnWriteArrayList<ProgressListener>>()

    @Volatile
    private var refreshTime = DEFAULT_REFRESH_TIME

    private val interceptor = Interceptor { chain ->
        val request = chain.request()
        val body = request.body
        val listeners = requestListeners[key(request.url.toString())]
        if (body == null || listeners.isNullOrEmpty()) {
            chain.proceed(request)
        } else {
            chain.proceed(
                request.newBuilder()
                    .method(request.method, ProgressRequestBody(body, listeners, refreshTime))
                    .build()
            )
        }
    }

    /**
     * Adds the progress interceptor to [builder]. Added last, it sits next to the network, so the
     * interceptors before it see the plain body.
     */
    fun with(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder.addInterceptor(interceptor)

    /**
     * The least time between two progress reports of one transfer, in ms.
     */
    fun setRefreshTime(refreshTime: Int) {
        require(refreshTime >= 0) { "refreshTime must be >= 0" }
        this.refreshTime = refreshTime
    }

    fun addRequestListener(url: String, listener: ProgressListener) {
        requestListeners.getOrPut(key(url)) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    /**
     * Removes [listener] from every URL it was added for.
     */
    fun removeRequestListener(listener: ProgressListener) {
        requestListeners.values.forEach { it.remove(listener) }
    }

    /**
     * URLs are matched after parsing, with repeated slashes in the path taken as one, so a key
     * built as "$base/api/x" matches whether or not the base URL ends in "/".
     */
    private fun key(url: String): String {
        val parsed = url.toHttpUrlOrNull() ?: return url
        val path = parsed.encodedPath.replace(Regex("/{2,}"), "/")
        return parsed.newBuilder().encodedPath(path).build().toString()
    }

    companion object {
        const val DEFAULT_REFRESH_TIME = 150
    }
}
