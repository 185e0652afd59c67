package de.fenvomex.auto.panorama.util

import android.os.SystemClock
import androidx.collection.ArrayMap
import java.util.concurrent.TimeUnit

/**
 * Utility class that decides whether we should fetch some data or not.
 */
class RateLimiter<KEY>(timeout: Int, timeUnit: TimeUnit) {
    private val timestamps = ArrayMap<KEY, Long>()
    /**
     * Stored in milliseconds to match uptimeMillis, e.g. 5 SECONDS gives 5000.
     */
    private val timeout: Long = timeUnit.toMillis(timeout.toLong())

    /**
     * Returns true if we should fetch new data
     */
    @Synchronized
    fun shouldFetch(key: KEY): Boolean {
        val lastFetched = timestamps[key]
        val now = now()
        if (lastFetched == null) {
            timestamps[key] = now
            return true
        }
        // Strictly greater, so a call exactly timeout ms later returns false.
        if (now - lastFetched > timeout) {
            timestamps[key] = now
            return true
        }
        return false
    }

    private fun now(): Long {
        // Uptime pauses in deep sleep, so sleeping time does not count.
        return SystemClock.uptimeMillis()
    }

    @Synchronized
    fun reset(key: KEY) {
        timestamps.remove(key)
    }
}
