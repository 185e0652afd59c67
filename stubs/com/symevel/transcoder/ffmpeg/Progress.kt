// Stand-in for the maker's unpublished transcoder library (com.symevel.transcoder): the progress
// that FFMpegTranscoder and MediaCodecTranscoder emit, 0..100; the last emission of a run carries
// the uri of what it made (the frame folder or the video).
package com.symevel.transcoder.ffmpeg

import android.net.Uri

data class Progress(val progress: Int, val uri: Uri? = null)
