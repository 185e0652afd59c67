package de.fenvomex.auto.panorama.ui.outer.outerStabilization

import android.content.Context
import android.net.Uri
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import org.bytedeco.ffmpeg.global.avcodec
import org.bytedeco.ffmpeg.global.avfilter
import org.bytedeco.ffmpeg.global.avutil
import org.bytedeco.javacv.FFmpegFrameFilter
import org.bytedeco.javacv.FFmpegFrameGrabber
import org.bytedeco.javacv.FFmpegFrameRecorder
import org.bytedeco.javacv.Frame
import java.io.File

/**
 * Video stabilization and frame extraction on the device, done by FFmpeg through javacv. Every
 * step is a cold Observable that does its work when subscribed, emits [Progress] 0..100 and
 * completes; the last emission of a step that writes files carries their location in [Progress.uri].
 *
 * Two passes stabilize: [analyseAndFilter] measures the camera shake into a transforms file kept
 * in the cache folder (FFmpeg's vid.stab filters); [stabilize] then smooths the motion with it.
 * Where the FFmpeg build has no vid.stab, the analysis only reads the video and [stabilize] uses
 * FFmpeg's one-pass deshake filter.
 */
object LocalFFMpeg {

    data class Progress(val progress: Int, val uri: Uri? = null)

    private val hasVidStab: Boolean by lazy {
        avfilter.avfilter_get_by_name("vidstabdetect") != null &&
            avfilter.avfilter_get_by_name("vidstabtransform") != null
    }

    /**
     * Pass 1: reads every frame of [input] and, with vid.stab, writes the motion transforms for
     * [stabilize].
     */
    fun analyseAndFilter(context: Context, input: Uri): Observable<Progress> = Observable.create { emitter ->
        val transforms = transformsFile(context, input)
        transforms.delete()
        transforms.parentFile?.mkdirs()
        openGrabber(context, input).use { grabber ->
            val filter = if (hasVidStab) {
                FFmpegFrameFilter(
                    "vidstabdetect=shakiness=5:accuracy=15:result='${escape(transforms.absolutePath)}'",
                    grabber.imageWidth, grabber.imageHeight
                ).apply {
                    pixelFormat = grabber.pixelFormat
                    frameRate = grabber.frameRate
                    start()
                }
            } else null
            try {
                eachFrame(grabber, emitter) { frame ->
                    filter?.push(frame)
                    // the filter passes frames through; they are drained and dropped
                    while (filter?.pull() != null) Unit
                }
            } finally {
                filter?.stop()
                filter?.release()
            }
        }
        emitter.onNext(Progress(100, Uri.fromFile(transforms)))
        emitter.onComplete()
    }

    /**
     * Pass 2: writes a stabilized copy of [input] to [output] (MPEG-4 in an mp4 file).
     */
    fun stabilize(context: Context, input: Uri, output: Uri): Observable<Progress> = Observable.create { emitter ->
        val transforms = transformsFile(context, input)
        val filterSpec = if (hasVidStab && transforms.isFile) {
            "vidstabtransform=smoothing=10:input='${escape(transforms.absolutePath)}',format=yuv420p"
        } else {
            "deshake,format=yuv420p"
        }
        val outputFile = File(pathOf(output))
        outputFile.parentFile?.mkdirs()
        openGrabber(context, input).use { grabber ->
            val filter = FFmpegFrameFilter(filterSpec, grabber.imageWidth, grabber.imageHeight).apply {
                pixelFormat = grabber.pixelFormat
                frameRate = grabber.frameRate
                start()
            }
            val recorder = FFmpegFrameRecorder(outputFile, grabber.imageWidth, grabber.imageHeight, 0).apply {
                format = "mp4"
                videoCodec = avcodec.AV_CODEC_ID_MPEG4
                pixelFormat = avutil.AV_PIX_FMT_YUV420P
                frameRate = frameRateOf(grabber)
                videoQuality = 2.0
                start()
            }
            try {
                eachFrame(grabber, emitter) { frame ->
                    filter.push(frame)
                    var filtered = filter.pull()
                    while (filtered != null) {
                        recorder.record(filtered, filter.pixelFormat)
                        filtered = filter.pull()
                    }
                }
                // frames the filter still holds back
                filter.push(null)
                var rest = filter.pull()
                while (rest != null) {
                    recorder.record(rest, filter.pixelFormat)
                    rest = filter.pull()
                }
            } finally {
                recorder.stop()
                recorder.release()
                filter.stop()
                filter.release()
            }
        }
        emitter.onNext(Progress(100, Uri.fromFile(outputFile)))
        emitter.onComplete()
    }

    /**
     * Writes every frame of [input] as a JPEG "<id>_00001.jpg", "<id>_00002.jpg" ... into
     * [frameFolder], so the names sort in frame order.
     */
    fun extractAllFramesFromVideo(context: Context, input: Uri, id: String, frameFolder: Uri): Observable<Progress> =
        Observable.create { emitter ->
            val folder = File(pathOf(frameFolder))
            folder.mkdirs()
            val prefix = if (id.isEmpty()) "frame" else id
            openGrabber(context, input).use { grabber ->
                val recorder = FFmpegFrameRecorder(
                    File(folder, "${prefix}_%05d.jpg").absolutePath, grabber.imageWidth, grabber.imageHeight, 0
                ).apply {
                    format = "image2"
                    videoCodec = avcodec.AV_CODEC_ID_MJPEG
                    pixelFormat = avutil.AV_PIX_FMT_YUVJ420P
                    frameRate = frameRateOf(grabber)
                    videoQuality = 2.0
                    start()
                }
                try {
                    eachFrame(grabber, emitter) { frame -> recorder.record(frame, grabber.pixelFormat) }
                } finally {
                    recorder.stop()
                    recorder.release()
                }
            }
            emitter.onNext(Progress(100, Uri.fromFile(folder)))
            emitter.onComplete()
        }

    /**
     * Deletes [folder] with everything in it; a missing folder is no error.
     */
    fun deleteExtractedFrameFolder(folder: Uri): Boolean {
        val file = File(pathOf(folder))
        return !file.exists() || file.deleteRecursively()
    }

    private fun openGrabber(context: Context, input: Uri): FFmpegFrameGrabber {
        val grabber = if (input.scheme == "content") {
            FFmpegFrameGrabber(context.contentResolver.openInputStream(input), 0)
        } else {
            FFmpegFrameGrabber(File(pathOf(input)))
        }
        grabber.start()
        return grabber
    }

    /**
     * Hands each video frame of [grabber] to [onFrame] and emits the progress whenever its
     * whole-percent value changes. Stops early when the subscriber is gone.
     */
    private inline fun eachFrame(
        grabber: FFmpegFrameGrabber,
        emitter: ObservableEmitter<Progress>,
        onFrame: (Frame) -> Unit
    ) {
        val total = grabber.lengthInVideoFrames
        var done = 0
        var lastPercent = -1
        emitter.onNext(Progress(0))
        while (!emitter.isDisposed) {
            val frame = grabber.grabImage() ?: break
            onFrame(frame)
            done++
            val percent = if (total > 0) (done * 100 / total).coerceIn(0, 99) else 0
            if (percent != lastPercent) {
                lastPercent = percent
                emitter.onNext(Progress(percent))
            }
        }
    }

    private fun frameRateOf(grabber: FFmpegFrameGrabber): Double =
        grabber.frameRate.takeIf { it > 0.0 } ?: 30.0

    /**
     * A "file:" Uri or a plain path (as `String.toUri()` makes it) names a file by its path.
     */
    private fun pathOf(uri: Uri): String = uri.path ?: uri.toString()

    private fun transformsFile(context: Context, input: Uri): File =
        File(File(context.cacheDir, "stabilization"), "${input.toString().hashCode().toUInt()}.trf")

    /**
     * A path inside a single-quoted filter option: a quote in it closes the quotes, is escaped and
     * reopens them.
     */
    private fun escape(path: String) = path.replace("'", "'\\''")
}
