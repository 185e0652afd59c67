/*
 * Holds a video's Uri and whether it is an HLS stream.
 */
package de.fenvomex.auto.panorama.ui.outer.outerPreview

import android.net.Uri

data class VideoMetaData(var videoUri: Uri? = null, val isHls: Boolean = false)
