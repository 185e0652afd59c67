// Stand-in for the maker's unpublished transcoder library (com.symevel.transcoder): converts between
// javacv Frames (packed BGR bytes) and android Bitmaps by hand, so no Java2D is needed.
package com.symevel.transcoder.ffmpeg

import android.graphics.Bitmap
import org.bytedeco.javacv.Frame
import java.nio.ByteBuffer

internal object FrameBitmaps {

    /** A grabbed image frame (1 gray or 3/4 BGR(A) channels of bytes) as an ARGB bitmap. */
    fun toBitmap(frame: Frame): Bitmap {
        val w = frame.imageWidth
        val h = frame.imageHeight
        val channels = frame.imageChannels
        val stride = frame.imageStride
        val buffer = (frame.image[0] as ByteBuffer).duplicate()
        buffer.clear()
        val bytes = ByteArray(minOf(buffer.capacity(), stride * h))
        buffer.get(bytes)
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            var i = y * stride
            for (x in 0 until w) {
                pixels[y * w + x] = if (channels >= 3) {
                    val b = bytes[i].toInt() and 0xff
                    val g = bytes[i + 1].toInt() and 0xff
                    val r = bytes[i + 2].toInt() and 0xff
                    (0xff shl 24) or (r shl 16) or (g shl 8) or b
                } else {
                    val v = bytes[i].toInt() and 0xff
                    (0xff shl 24) or (v shl 16) or (v shl 8) or v
                }
                i += channels
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /** A bitmap as a frame of packed BGR bytes (AV_PIX_FMT_BGR24), w x h. */
    fun toFrame(bitmap: Bitmap): Frame {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val frame = Frame(w, h, Frame.DEPTH_UBYTE, 3)
        val stride = frame.imageStride
        val bytes = ByteArray(stride * h)
        for (y in 0 until h) {
            var i = y * stride
            for (x in 0 until w) {
                val p = pixels[y * w + x]
                bytes[i] = (p and 0xff).toByte()
                bytes[i + 1] = ((p shr 8) and 0xff).toByte()
                bytes[i + 2] = ((p shr 16) and 0xff).toByte()
                i += 3
            }
        }
        val buffer = (frame.image[0] as ByteBuffer).duplicate()
        buffer.clear()
        buffer.put(bytes, 0, minOf(bytes.size, buffer.capacity()))
        return frame
    }
}
