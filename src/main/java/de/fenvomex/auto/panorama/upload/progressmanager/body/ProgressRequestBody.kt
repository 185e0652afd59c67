package de.fenvomex.auto.panorama.upload.progressmanager.body

import de.fenvomex.auto.panorama.upload.progressmanager.ProgressListener
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import java.io.IOException

/**
 * Forwards a request body and reports the bytes written to [listeners], at most every
 * [refreshTime] ms and always once at the end.
 */
internal class ProgressRequestBody(
    private val delegate: RequestBody,
    private val listeners: List<ProgressListener>,
    private val refreshTime: Int
) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = try {
        delegate.contentLength()
    } catch (e: IOException) {
        -1
    }

    override fun isOneShot(): Boolean = delegate.isOneShot()

    override fun writeTo(sink: BufferedSink) {
        // Each write (a retry writes again) is its own transfer with its own id
        val info = ProgressInfo(System.nanoTime())
        info.contentLength = contentLength()
        val counting = CountingSink(sink, info).buffer()
        try {
            delegate.writeTo(counting)
            counting.flush()
        } catch (e: Exception) {
            listeners.forEach { it.onError(info.id, e) }
            throw e
        }
        // A body of unknown length (or one shorter than announced) reports its end here
        if (!info.isFinished) {
            info.isFinished = true
            listeners.forEach { it.onProgress(info) }
        }
    }

    private inner class CountingSink(delegate: Sink, private val info: ProgressInfo) : ForwardingSink(delegate) {
        private var lastReportTime = 0L
        private var bytesSinceReport = 0L

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            info.currentBytes += byteCount
            bytesSinceReport += byteCount
            val now = System.nanoTime() / 1_000_000
            if (lastReportTime == 0L) lastReportTime = now
            val done = info.contentLength > 0 && info.currentBytes >= info.contentLength
            if (done || now - lastReportTime >= refreshTime) {
                val elapsed = (now - lastReportTime).coerceAtLeast(1)
                info.speed = bytesSinceReport * 1000 / elapsed
                info.isFinished = done
                lastReportTime = now
                bytesSinceReport = 0
                listeners.forEach { it.onProgress(info) }
            }
        }
    }
}
