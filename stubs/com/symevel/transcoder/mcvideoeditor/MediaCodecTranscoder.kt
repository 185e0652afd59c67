// Stand-in for the maker's unpublished transcoder library (com.symevel.transcoder), whose encoder
// uses Android's MediaCodec (which Robolectric can't run): hands the work on to the served
// org.bytedeco javacv/FFmpeg recorder. createVideoFromFrames encodes the images of a folder, in
// name order, into an MP4 set up by the app's MediaConfig and reports Progress 0..100; the last
// Progress carries the video.
package com.symevel.transcoder.mcvideoeditor

import android.graphics.BitmapFactory
import android.media.MediaFormat
import android.net.Uri
import com.symevel.transcoder.ffmpeg.FrameBitmaps
import com.symevel.transcoder.ffmpeg.Progress
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import org.bytedeco.ffmpeg.global.avcodec
import org.bytedeco.ffmpeg.global.avutil
import org.bytedeco.javacv.FFmpegFrameRecorder
import java.io.File
import java.io.IOException

object MediaCodecTranscoder {

    private val imageExtensions = setOf("jpg", "jpeg", "png", "webp")

    /**
     * @param deleteFramesAfterwards when true, the frame images are deleted once the video is made.
     */
    fun createVideoFromFrames(
        framesFolder: Uri,
        outputVideo: Uri,
        config: MediaConfig,
        deleteFramesAfterwards: Boolean = false
    ): Observable<Progress> = Observable.create { emitter -> encode(framesFolder, outputVideo, config, deleteFramesAfterwards, emitter) }

    private fun encode(
        framesFolder: Uri,
        outputVideo: Uri,
        config: MediaConfig,
        deleteFramesAfterwards: Boolean,
        emitter: ObservableEmitter<Progress>
    ) {
        val folder = File(framesFolder.path ?: throw IOException("frames folder $framesFolder has no path"))
        val frames = folder.listFiles { f -> f.isFile && f.extension.lowercase() in imageExtensions }
            ?.sortedBy { it.name }
            ?: throw IOException("no frame folder $folder")
        if (frames.isEmpty()) throw IOException("no frames in $folder")
        val output = File(outputVideo.path ?: throw IOException("output $outputVideo has no path"))
        output.parentFile?.mkdirs()
        val first = decode(frames[0]) ?: throw IOException("cannot decode ${frames[0]}")
        // the encoders take even sizes only
        val width = first.width and 1.inv()
        val height = first.height and 1.inv()
        first.recycle()
        emitter.onNext(Progress(0))

        val recorder = startRecorder(output, width, height, config)
        try {
            frames.forEachIndexed { index, file ->
                if (emitter.isDisposed) return
                val bitmap = decode(file) ?: throw IOException("cannot decode $file")
                recorder.record(FrameBitmaps.toFrame(bitmap), avutil.AV_PIX_FMT_BGR24)
                bitmap.recycle()
                if (index < frames.size - 1) emitter.onNext(Progress((index + 1) * 100 / frames.size))
            }
            recorder.stop()
        } finally {
            recorder.release()
        }
        if (deleteFramesAfterwards) frames.forEach { it.delete() }
        emitter.onNext(Progress(100, Uri.fromFile(output)))
        emitter.onComplete()
    }

    // decodeStream rather than decodeFile: the latter needs java.io opened to reflection under Robolectric
    private fun decode(file: File) = file.inputStream().use { BitmapFactory.decodeStream(it) }

    /** An MP4 recorder with the configured codec, or MPEG-4 part 2 when this FFmpeg has no encoder for it. */
    private fun startRecorder(output: File, width: Int, height: Int, config: MediaConfig): FFmpegFrameRecorder {
        val wanted = when (config.mimeType) {
            MediaFormat.MIMETYPE_VIDEO_HEVC -> avcodec.AV_CODEC_ID_HEVC
            MediaFormat.MIMETYPE_VIDEO_MPEG4 -> avcodec.AV_CODEC_ID_MPEG4
            else -> avcodec.AV_CODEC_ID_H264
        }
        val codecs = if (wanted == avcodec.AV_CODEC_ID_MPEG4) listOf(wanted) else listOf(wanted, avcodec.AV_CODEC_ID_MPEG4)
        var failure: Exception? = null
        for (codec in codecs) {
            val recorder = FFmpegFrameRecorder(output, width, height, 0)
            recorder.format = "mp4"
            recorder.videoCodec = codec
            recorder.pixelFormat = avutil.AV_PIX_FMT_YUV420P
            recorder.frameRate = (config.frameRate ?: 30).toDouble()
            recorder.videoBitrate = config.bitRate ?: 16000000
            recorder.gopSize = (config.iFrameInterval ?: 1).coerceAtLeast(1)
            try {
                recorder.start()
                return recorder
            } catch (e: Exception) {
                failure = e
                recorder.release()
                output.delete()
            }
        }
        throw IOException("no video encoder could start for $output", failure)
    }
}
