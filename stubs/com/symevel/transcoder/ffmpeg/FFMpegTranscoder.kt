// Stand-in for the maker's unpublished transcoder library (com.symevel.transcoder) and its bundled
// FFmpeg: hands the work on to the served org.bytedeco javacv/FFmpeg. extractFramesFromVideo saves
// one JPEG per asked time ("<id>_0001.jpg", ...) and reports Progress 0..100; the last Progress
// carries the output folder.
package com.symevel.transcoder.ffmpeg

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import org.bytedeco.ffmpeg.global.avcodec
import org.bytedeco.ffmpeg.global.avutil
import org.bytedeco.javacpp.Loader
import org.bytedeco.javacv.FFmpegFrameGrabber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

object FFMpegTranscoder {

    /** Whether the FFmpeg libraries load on this device. */
    fun isSupported(context: Context): Boolean = try {
        Loader.load(avutil::class.java)
        Loader.load(avcodec::class.java)
        true
    } catch (t: Throwable) {
        false
    }

    /**
     * Extracts one frame for each time in [frameTimes] (seconds, e.g. "0012.345") from [input] into
     * the folder [outputFolder], as JPEGs named after [id] and numbered in order.
     */
    fun extractFramesFromVideo(
        context: Context,
        frameTimes: List<String>,
        input: Uri,
        id: String,
        outputFolder: Uri
    ): Observable<Progress> = Observable.create { emitter -> extract(context, frameTimes, input, id, outputFolder, emitter) }

    private fun extract(
        context: Context,
        frameTimes: List<String>,
        input: Uri,
        id: String,
        outputFolder: Uri,
        emitter: ObservableEmitter<Progress>
    ) {
        if (frameTimes.isEmpty()) throw IllegalArgumentException("no frame times given")
        val folder = File(outputFolder.path ?: throw IOException("output folder $outputFolder has no path"))
        if (!folder.isDirectory && !folder.mkdirs()) throw IOException("cannot create $folder")
        val prefix = id.replace(Regex("[^A-Za-z0-9_-]"), "_")
        emitter.onNext(Progress(0))
        openGrabber(context, input).use { grabber ->
            grabber.start()
            val length = grabber.lengthInTime
            // the last frame starts one frame duration before the end
            val lastFrameStart = (length - (1_000_000 / grabber.frameRate.coerceAtLeast(1.0)).toLong()).coerceAtLeast(0)
            var lastTime: Long = -1
            var lastJpeg: ByteArray? = null
            frameTimes.forEachIndexed { index, time ->
                if (emitter.isDisposed) return
                var micros = ((time.trim().toDoubleOrNull() ?: 0.0) * 1_000_000).toLong().coerceAtLeast(0)
                if (length > 0) micros = micros.coerceAtMost(lastFrameStart)
                if (micros != lastTime || lastJpeg == null) {
                    grabber.setTimestamp(micros)
                    val frame = grabber.grabImage() ?: grabber.run {
                        setTimestamp(lastFrameStart)
                        grabImage()
                    }
                    if (frame != null) {
                        lastJpeg = FrameBitmaps.toBitmap(frame).toJpeg()
                        lastTime = micros
                    } else if (lastJpeg == null) {
                        throw IOException("no image at ${micros}us in $input (length ${length}us)")
                    }
                }
                val out = File(folder, String.format(Locale.US, "%s_%04d.jpg", prefix, index + 1))
                FileOutputStream(out).use { it.write(lastJpeg!!) }
                val percent = (index + 1) * 100 / frameTimes.size
                if (index < frameTimes.size - 1) emitter.onNext(Progress(percent))
            }
            grabber.stop()
        }
        emitter.onNext(Progress(100, Uri.fromFile(folder)))
        emitter.onComplete()
    }

    internal fun openGrabber(context: Context, input: Uri): FFmpegFrameGrabber = when (input.scheme) {
        null, "file" -> {
            val file = File(input.path ?: throw IOException("input $input has no path"))
            if (!file.isFile) throw IOException("no video at $file")
            FFmpegFrameGrabber(file)
        }
        "content" -> FFmpegFrameGrabber(context.contentResolver.openInputStream(input)
            ?: throw IOException("cannot open $input"), 0)
        else -> FFmpegFrameGrabber(input.toString())
    }

    private fun Bitmap.toJpeg(): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        compress(Bitmap.CompressFormat.JPEG, 90, out)
        recycle()
        return out.toByteArray()
    }
}
