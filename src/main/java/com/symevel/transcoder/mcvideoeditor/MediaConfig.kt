package com.symevel.transcoder.mcvideoeditor

import android.media.MediaFormat

/**
 * Encapsulates the core parameters of the output video file.
 *
 * @param mimeType
 * The video codec, could be [MediaFormat.MIMETYPE_VIDEO_AVC] or [MediaFormat.MIMETYPE_VIDEO_HEVC]
 *
 * @param bitRate
 * The compressed bit rate for the video.
 *
 * @param frameRate
 * The frame rate of the video.
 *
 * @param iFrameInterval
 * The frequency with which to sync frames in number of frames.
 */
data class MediaConfig(
    val bitRate: Int? = 16000000,
    val frameRate: Int? = 30,
    val iFrameInterval: Int? = 1,
    val mimeType: String = MediaFormat.MIMETYPE_VIDEO_AVC
)
