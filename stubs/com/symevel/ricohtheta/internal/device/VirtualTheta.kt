// Stand-in for a RICOH THETA 360° camera reached over its own Wi-Fi, which can't be had here.
// The device answers in process: it reports its model, keeps sessions, takes pictures into its own
// storage ("100RICOH/R0010001.JPG", ...) as real equirectangular JPEGs drawn with android.graphics,
// hands stored files and thumbnails back, and renders live preview frames.
// Settings (system properties): "ricohtheta.power" = on|off (default on: the phone is on the
// camera's Wi-Fi and the camera answers; off: each request fails after a 5 s connect timeout),
// "ricohtheta.model" (default "RICOH THETA V").
package com.symevel.ricohtheta.internal.device

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class VirtualTheta private constructor() {

    companion object {
        /** The one camera the phone can be connected to. */
        val instance: VirtualTheta by lazy { VirtualTheta() }

        const val PICTURE_WIDTH = 2048
        const val PREVIEW_WIDTH = 1024
        const val THUMBNAIL_WIDTH = 320
        const val CONNECT_TIMEOUT_MS = 5000L
    }

    private val sessions = ConcurrentHashMap.newKeySet<String>()
    private val storage = ConcurrentHashMap<String, ByteArray>()
    private val fileCounter = AtomicInteger(0)
    private val startedAt = System.currentTimeMillis()

    val isReachable: Boolean
        get() = System.getProperty("ricohtheta.power", "on").trim().lowercase() != "off"

    /** The model name the camera reports; fails when the camera does not answer. */
    fun info(): String {
        ensureReachable()
        return System.getProperty("ricohtheta.model", "RICOH THETA V")
    }

    fun startSession(): String {
        ensureReachable()
        return UUID.randomUUID().toString().also { sessions.add(it) }
    }

    fun checkSession(sessionId: String) {
        ensureReachable()
        if (sessionId !in sessions) throw IOException("unknown session $sessionId")
    }

    fun closeSession(sessionId: String) {
        sessions.remove(sessionId)
    }

    /** Takes a picture and returns its camera-side path. */
    fun takePicture(): String {
        ensureReachable()
        val number = fileCounter.incrementAndGet()
        val path = String.format(Locale.US, "100RICOH/R%07d.JPG", 10000 + number)
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        val bitmap = EquirectangularScene.render(PICTURE_WIDTH, "${info()}  $path  $time", markerLongitude(), true)
        storage[path] = bitmap.toJpeg(95)
        bitmap.recycle()
        return path
    }

    fun read(path: String): ByteArray {
        ensureReachable()
        return storage[path] ?: throw FileNotFoundException("no file $path on the camera")
    }

    fun thumbnail(path: String): ByteArray {
        val bytes = read(path)
        val full = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("$path cannot be decoded")
        val thumb = Bitmap.createScaledBitmap(full, THUMBNAIL_WIDTH, THUMBNAIL_WIDTH / 2, true)
        return thumb.toJpeg(80)
    }

    /** One frame of the live preview: the scene as the camera sees it now, at preview size. */
    fun previewFrame(): Bitmap {
        ensureReachable()
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())
        return EquirectangularScene.render(PREVIEW_WIDTH, "${info()}  LIVE  $time", markerLongitude(), false)
    }

    /** A marker walks round the scene, one turn a minute, so consecutive frames differ. */
    private fun markerLongitude(): Float = ((System.currentTimeMillis() - startedAt) % 60000L) / 60000f * 360f - 180f

    // When it is off, nothing answers at the camera's address: a request waits for its connect
    // timeout and then fails.
    private fun ensureReachable() {
        if (isReachable) return
        Thread.sleep(CONNECT_TIMEOUT_MS)
        throw IOException("no THETA answers: the phone is not on the camera's Wi-Fi or the camera is off")
    }

    private fun Bitmap.toJpeg(quality: Int): ByteArray =
        ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
}
