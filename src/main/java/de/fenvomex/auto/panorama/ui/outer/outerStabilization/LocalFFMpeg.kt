package de.fenvomex.auto.panorama.ui.outer.outerStabilization

import android.content.Context
import android.net.Uri
import com.symevel.transcoder.ffmpeg.FFMpegTranscoder
import com.symevel.transcoder.ffmpeg.Progress
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import org.bytedeco.ffmpeg.global.avcodec
import org.bytedeco.ffmpeg.global.avfilter
import org.bytedeco.ffmpeg.global.avutil
import org.bytedeco.javacv.FFmpegFrameFilter
import org.bytedeco.javacv.FFmpegFrameRecorder
import org.bytedeco.javacv.Frame
import java.io.File

/**
 * Video stabilization and frame extraction on the device, done by FFmpeg through javacv. Every
 * step is a cold Observable that does its work when subscribed, emits [Progress] 0..100 and
 * completes.
 *
 * Two passes stabilize: [analyseAndFilter] measures the camera shake into a transforms file kept
 * in the cache folder (FFmpeg's vid.stab filters); [stabilize] then smooths the motion with it.
 * Where the FFmpeg build has no vid.stab, the analysis only reads the video and [stabilize] uses
 * FFmpeg's one-pass deshake filter.
 */
object LocalFFMpeg {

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
        // the filter passes the frames through; with no output they are dropped
        eachFrame(context, input, emitter, if (hasVidStab) "vidstabdetect=shakiness=5:accuracy=15:result='${escape(transforms.absolutePath)}'" else null, null)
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
        eachFrame(context, input, emitter, filterSpec, Output(outputFile.path, "mp4", avcodec.AV_CODEC_ID_MPEG4, avutil.AV_PIX_FMT_YUV420P))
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
            eachFrame(context, input, emitter, null,
                Output(File(folder, "${prefix}_%05d.jpg").absolutePath, "image2", avcodec.AV_CODEC_ID_MJPEG, avutil.AV_PIX_FMT_YUVJ420P))
        }

    /**
     * Deletes [folder] with everything in it; a missing folder is no error.
     */
    fun deleteExtractedFrameFolder(folder: Uri): Boolean {
        val file = File(pathOf(folder))
        return !file.exists() || file.deleteRecursively()
    }

    /** Where and how a step records its frames. */
    private class Output(val path: String, val format: String, val codec: Int, val pixelFormat: Int)

    /**
     * Passes each video frame of [input] through the FFmpeg filter [filterSpec] (if any) and
     * records what comes out with [output], if any. Emits the progress whenever
     * its whole-percent value changes, then 100, and completes. Stops early when the subscriber is
     * gone.
     */
    private fun eachFrame(
        context: Context,
        input: Uri,
        emitter: ObservableEmitter<Progress>,
        filterSpec: String?,
        output: Output?
    ) {
        FFMpegTranscoder.openGrabber(context, input).use { grabber ->
            grabber.start()
            val filter = filterSpec?.let {
                FFmpegFrameFilter(it, grabber.imageWidth, grabber.imageHeight).apply {
                    pixelFormat = grabber.pixelFormat
                    frameRate = grabber.frameRate
                    start()
                }
            }
            val recorder = output?.let {
                FFmpegFrameRecorder(it.path, grabber.imageWidth, grabber.imageHeight, 0).apply {
                    format = it.format
                    videoCodec = it.codec
                    pixelFormat = it.pixelFormat
                    frameRate = grabber.frameRate.takeIf { rate -> rate > 0.0 } ?: 30.0
                    videoQuality = 2.0
                    start()
                }
            }
            // Without a filter a frame goes straight on; with one, what the filter gives back
            // (null pushes out the frames it still holds).
            fun pass(frame: Frame?) {
                if (filter == null) return frame?.let { recorder?.record(it, grabber.pixelFormat) } ?: Unit
                filter.push(frame)
                while (true) {
                    val filtered = filter.pull() ?: break
                    recorder?.record(filtered, filter.pixelFormat)
                }
            }
            recorder.use {
                filter.use {
                    val total = grabber.lengthInVideoFrames
                    var done = 0
                    var lastPercent = -1
                    emitter.onNext(Progress(0))
                    while (!emitter.isDisposed) {
                        pass(grabber.grabImage() ?: break)
                        done++
                        val percent = if (total > 0) (done * 100 / total).coerceIn(0, 99) else 0
                        if (percent != lastPercent) {
                            lastPercent = percent
                            emitter.onNext(Progress(percent))
                        }
                    }
                    pass(null)
                }
            }
        }
        emitter.onNext(Progress(100))
        emitter.onComplete()
    }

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
