package de.fenvomex.auto.panorama.viewmodel

import com.symevel.transcoder.ffmpeg.Progress

/**
 * Data class for the transcoder progress
 *
 * @param extractFrameProgress Transcoder extract frame progress
 * @param mergeFrameProgress  Transcoder merge frame progress
 */
data class ProgressStatus(val extractFrameProgress: Progress?, val mergeFrameProgress: Progress?)
