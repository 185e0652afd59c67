/*
 * Plays a video from the app's assets with ExoPlayer, optionally as spherical video in a chosen
 * stereo mode. onViewCreated reads the URI and stereo-mode arguments, falling back to a bundled
 * asset. It then picks one of two player views, builds the player and prepares a progressive
 * source. The player is kept in a field so onDestroyView can release it; every new view builds a
 * fresh one.
 */
package de.fenvomex.auto.panorama.ui.player

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.symevel.android.core.extensions.parseAssetFile
import com.symevel.android.core.extensions.show
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.AssetDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.ui.BaseFragment
import net.vallavan.logger.Logger

class ExoPlayerFragment : BaseFragment() {

    override val layout = R.layout.fragment_exo_player

    /** The player of the current view, released when the view is destroyed. */
    private var player: SimpleExoPlayer? = null

    /**
     * The stereo strings travel under ARG_SPHERICAL_STEREO_MODE_EXTRA, and the URI travels as a
     * Parcelable under ARG_VIDEO_URI.
     */
    companion object {
        const val SPHERICAL_STEREO_MODE_MONO = "mono"
        const val SPHERICAL_STEREO_MODE_TOP_BOTTOM = "top_bottom"
        const val SPHERICAL_STEREO_MODE_LEFT_RIGHT = "left_right"
        const val ARG_SPHERICAL_STEREO_MODE_EXTRA = "ARG_SPHERICAL_STEREO_MODE_EXTRA"
        const val ARG_VIDEO_URI = "ARG_VIDEO_URI"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The application context keeps the player and data source from holding the activity.
        val context = context!!.applicationContext
        var videoUri: Uri = parseAssetFile("towerbridge.mp4")
        arguments?.apply {
            // A missing or null URI argument keeps the bundled default.
            videoUri = getParcelable(ARG_VIDEO_URI) ?: videoUri
        }
        val spherical = arguments?.getString(ARG_SPHERICAL_STEREO_MODE_EXTRA)

        // Any stereo-mode argument, even an unrecognised one, selects player_view_2. Its surface
        // must be a SphericalGLSurfaceView or the cast below throws.
        val playerView = view.findViewById<PlayerView>(if (spherical == null) R.id.player_view else R.id.player_view_2)

        // Create a default TrackSelector
        val factory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(factory)

        // Create the player
        val player = SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build().also { this.player = it }

        playerView.show()
        playerView.requestFocus()
        playerView.useController = true
        playerView.player = player

        // Configure the spherical stereo mode if one was requested
        if (spherical != null) {

            val stereoMode: Int
            when (spherical) {
                SPHERICAL_STEREO_MODE_MONO -> stereoMode = C.STEREO_MODE_MONO
                SPHERICAL_STEREO_MODE_TOP_BOTTOM -> stereoMode = C.STEREO_MODE_TOP_BOTTOM
                SPHERICAL_STEREO_MODE_LEFT_RIGHT -> stereoMode = C.STEREO_MODE_LEFT_RIGHT
                else -> {
                    Logger.d("Unrecognized stereo mode")
                    onBackPressed()
                    return
                }
            }

            val videoSurfaceView = playerView.videoSurfaceView
            (videoSurfaceView as SphericalGLSurfaceView).setDefaultStereoMode(stereoMode)
        }

        // Every URI is opened through AssetDataSource, so it must name an asset.
        val dataSourceFactory = DataSource.Factory { AssetDataSource(context) }
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri)

        // Configure the player as needed
        player.prepare(videoSource)
        // Playback starts as soon as enough is buffered.
        player.playWhenReady = true
    }

    override fun onDestroyView() {
        // Nulling after release lets a later call skip the player.
        player?.release()
        player = null
        super.onDestroyView()
    }
}
