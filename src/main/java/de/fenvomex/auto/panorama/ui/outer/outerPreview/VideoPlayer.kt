/*
 * Wraps one ExoPlayer instance bound to a PlayerView and shows its playback in a full-screen
 * dialog. The constructor builds the track selector and player, attaches the event listener and
 * creates the dialog, so everything is ready before the first play call. playVideo and playAudio
 * build a media source, prepare the player and call play, which marks the player started and moves
 * the view into the dialog. Back presses, player errors, and the end of an item when autoPlay is
 * off all close the dialog, which clears started and pauses. onPause and onResume save and restore
 * the play state only while started, and unbind releases the player.
 */
package de.fenvomex.auto.panorama.ui.outer.outerPreview

import android.app.Dialog
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.symevel.android.core.extensions.fileExists
import com.symevel.android.core.extensions.ResourceExtensions
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

import de.fenvomex.auto.panorama.R

import net.vallavan.ContextHelper
import net.vallavan.logger.Logger
import net.vallavan.logger.logv

/**
 * The given view is detached from its current parent and re-added into the full-screen dialog each
 * time playback starts.
 */
class VideoPlayer(var playerView: PlayerView) {

    /**
     * Filled by addVideo and emptied by clear; addVideo records a video here even when its file is
     * missing.
     */
    private val playlist = ArrayList<VideoMetaData>()

    var player: SimpleExoPlayer

    /**
     * Assigned by initFullscreenDialog at the end of init, so it is set before any public method
     * can run.
     */
    lateinit var fullScreenDialog: Dialog

    var isFullscreen = false

    var isSubtitleShown = false

    /**
     * Play state saved by onPause so that onResume can restore it.
     */
    var isPlayerPlaying = false

    /**
     * When false, reaching the next item pauses playback and closes the dialog instead of playing
     * on.
     */
    var autoPlay = true

    /**
     * Set by play and cleared by closeFullscreenDialog; onPause and onResume do nothing while it
     * is false.
     */
    var started = false

    /**
     * Last item handed to playVideo or playAudio; this is what the completion listener receives.
     */
    var videoMetaData = VideoMetaData()

    /**
     * Nullable, but init always assigns it before building the player; showSubtitle and
     * selectTrack read it.
     */
    var trackSelector: DefaultTrackSelector? = null

    private var concatenatingMediaSource: ConcatenatingMediaSource? = null

    var mediaSource: MediaSource? = null

    var onVideoCompleteListener: OnVideoCompleteListener? = null

    interface OnVideoCompleteListener {
        fun onComplete(meta: VideoMetaData)
    }

    /**
     * ContextHelper must return a context here, otherwise the non-null assertions throw and no
     * player is built.
     */
    init {
        val playerEventListener = createPlayerEventListener()

        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        // The track selector must exist before the player is built, because it is passed to the
        // builder.
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        val loadControl: LoadControl = DefaultLoadControl()

        val renderersFactory: RenderersFactory = DefaultRenderersFactory(ContextHelper.getContext()!!)

        player = SimpleExoPlayer.Builder(ContextHelper.getContext()!!, renderersFactory).setTrackSelector(trackSelector!!).setLoadControl(loadControl).build()

        playerView.useController = true
        playerView.requestFocus()

        playerView.setPlayer(player)
        player.addListener(playerEventListener)

        // The playback controls hide after 2000 ms without interaction.
        playerView.setControllerShowTimeoutMs(2000)

        applySubtitlesSettings()

        // Must run in init because openFullscreenDialog and closeFullscreenDialog use the lateinit
        // dialog.
        initFullscreenDialog()
    }

    /**
     * The preferred language is stored even when enable is false; disabling only switches the text
     * renderer off. isSubtitleShown merely records the flag.
     */
    fun showSubtitle(language: String, enable:Boolean = true) {
        logv("[showSubtitle] $language")
        isSubtitleShown = enable
        // renderer index 2 is the text renderer of the default renderers factory; the other
        // parameters, such as tracks picked in the track dialog, are kept
        trackSelector?.run { setParameters(buildUponParameters()
            .setPreferredTextLanguage(language)
            .setRendererDisabled(2, !enable)
            .build()) }
    }

    /**
     * Scans the player's current track groups and returns the language of every tx3g text track.
     * Video and audio formats fall through with no effect, and other MIME types are ignored.
     * Duplicates are kept, tracks without a language appear as "unknown language", and the list is
     * empty before a source has been prepared.
     */
    fun availableSubtitles(): List<String> {
        val list = ArrayList<String>()
        val trackGroup = player.currentTrackGroups
        for (i in 0 until trackGroup.length) {
            val group = trackGroup.get(i)
            for (j in 0 until group.length) {
                val trackFormat = group.getFormat(j)
                when(trackFormat.sampleMimeType) {
                    "video/avc" -> {
                    }
                    "audio/mp4a-latm" -> {
                    }
                    "application/x-quicktime-tx3g" -> {
                        list.add(trackFormat.language ?: "unknown language")
                    }
                }

            }
        }
        return list
    }

    /**
     * Returns silently until the selector has mapped track info, which exists only after a source
     * is prepared. It always edits renderer 0 and needs a current activity for the dialog.
     */
    fun selectTrack() {
        val trackInfo = trackSelector?.currentMappedTrackInfo
        trackInfo ?: return
        val rendererIndex = 0
        // Setup the dialog creator with the current settings.
        val allowAdaptiveSelections = (trackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO
                || (trackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO
                && trackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == RENDERER_SUPPORT_NO_TRACKS))
        val dialogBuilder = TrackSelectionDialogBuilder(ContextHelper.getActivity()!!, "Tracks", trackSelector!!, rendererIndex)
        // The builder makes a dialog that contains a TrackSelectionView.
        dialogBuilder.setShowDisableOption(true)
        dialogBuilder.setAllowAdaptiveSelections(allowAdaptiveSelections)
        dialogBuilder.build().show()
    }

    /**
     * Only a video whose file exists is turned into a source, and only if a concatenating source
     * is set.
     */
    private fun addVideo(video: VideoMetaData) {
        playlist.add(video)
        logv("[addVideo] ${playlist.size} $video")

        if(!isValidVideo(video))
            return logv("Missing video name: $video")

        concatenatingMediaSource?.addMediaSource(createMediaSource(video))
    }

    fun clear() {
        logv("[clear]")

        playlist.clear()

        concatenatingMediaSource?.releaseSource { source, timeline ->
            logv("release source=$source timeline=$timeline")
        }
    }

    /**
     * A null URI counts as invalid, so the result is false rather than an exception.
     */
    private fun isValidVideo(video: VideoMetaData): Boolean {
        return video.videoUri?.fileExists ?: false
    }

    /**
     * HLS items load through a plain HTTP data source whose user agent is built from the app name.
     * All other items go through createMediaSource. A null videoUri throws in either branch.
     */
    fun playVideo(video: VideoMetaData) {
        videoMetaData = video

        mediaSource = if (video.isHls) {
            val httpDataSourceFactory = DefaultHttpDataSourceFactory(Util.getUserAgent(ContextHelper.getContext()!!, ResourceExtensions.getResString(R.string.app_name)))
            val dataSourceFactory = DefaultHlsDataSourceFactory(httpDataSourceFactory)
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(videoMetaData.videoUri!!)
        } else {
            createMediaSource(video)
        }
        // Preparing replaces whatever source the player held before, and play then starts playback
        // and opens the dialog.
        player.prepare(mediaSource!!)
        play()
    }

    /**
     * The URI is wrapped in a fresh VideoMetaData so the completion listener still gets an object.
     * Audio is always loaded as a progressive source.
     */
    fun playAudio(uri: Uri) {
        videoMetaData = VideoMetaData(uri)
        mediaSource = createMediaSource(videoMetaData)
        player.prepare(mediaSource!!)
        play()
    }

    /**
     * Opens the full-screen dialog for audio as well as video.
     */
    private fun play() {
        started = true
        logv("[play]")
        player.playWhenReady = true
        openFullscreenDialog()
    }

    fun onSubtitlesPressed() {
        applySubtitlesSettings()
    }

    /**
     * Only forces the subtitle view visible. Track selection is left as it is, and nothing happens
     * when the view has no subtitle view.
     */
    private fun applySubtitlesSettings() {
        playerView.subtitleView?.visibility = View.VISIBLE
    }

    private fun initFullscreenDialog() {
        val context = ContextHelper.getContext()!!
        fullScreenDialog = object : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            // goBack already dismisses the dialog and pauses, and the superclass call then handles
            // the back press as usual.
            override fun onBackPressed() {
                goBack()
                super.onBackPressed()
            }
        }
    }

    /**
     * The view must be detached before addContentView, because an Android view cannot have two
     * parents. The cast throws if the view has no parent. On a later call the parent is the
     * dialog's own content, so the view is simply moved again.
     */
    fun openFullscreenDialog() {
        logv("[openFullscreenDialog]")

        // remove video from parent because added to dialog
        val parent = playerView.parent as ViewGroup
        parent.removeView(playerView)

        fullScreenDialog.apply {
            addContentView(playerView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            isFullscreen = true
            show()
        }
    }

    /**
     * The view stays inside the dialog after dismissal, and the next openFullscreenDialog detaches
     * it from there. Clearing started makes onPause and onResume leave the player paused.
     */
    fun closeFullscreenDialog() {
        logv("[closeFullscreenDialog]")
        started = false
        isFullscreen = false
        fullScreenDialog.dismiss()
        player.playWhenReady = false
    }

    private fun createPlayerEventListener(): Player.EventListener {
        return object : Player.EventListener {

            override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
            }

            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {

            }

            override fun onLoadingChanged(isLoading: Boolean) {
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            }

            /**
             * Any playback error is logged and closes the full-screen dialog, which also pauses
             * the player.
             */
            override fun onPlayerError(error: ExoPlaybackException) {
                Logger.e(error)
                goBack()
            }

            override fun onPositionDiscontinuity(reason: Int) {
                // The auto-transition reason is raised when playback moves from one
                // item to the next, so this runs once per finished item. onComplete fires whether
                // or not autoPlay is set.
                if(reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {

                    if(!autoPlay) {
                        player.playWhenReady = false
                        goBack()
                    }

                    onVideoCompleteListener?.onComplete(videoMetaData)
                }
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            }

            override fun onSeekProcessed() {
            }
        }
    }

    private fun goBack() {
        logv("[goBack]")
        closeFullscreenDialog()
    }

    /**
     * Releases the player, so it must not be prepared or played afterwards.
     */
    fun unbind() {
        player.release()
        logv("[unbind]")
    }

    /**
     * Restores the state saved by onPause. If onPause never ran while started, isPlayerPlaying is
     * still false and the player stays paused.
     */
    fun onResume() {
        logv("[onResume]")
        if(started)
        player.playWhenReady = isPlayerPlaying
    }

    /**
     * Remembers whether playback was requested, then pauses.
     */
    fun onPause() {
        logv("[onPause]")
        if(started) {
            isPlayerPlaying = player.playWhenReady
            player.playWhenReady = false
        }
    }

    /**
     * A new bandwidth meter is created on every call. The user agent uses the application, while
     * the factory uses the current context, and both must be non-null.
     */
    private fun createDefaultDataSourceFactory(): DefaultDataSourceFactory {
        val context = ContextHelper.getContext()
        val applicationContext = ContextHelper.getApplication()!!
        val userAgent = Util.getUserAgent(applicationContext, ResourceExtensions.getResString(R.string.app_name))
        val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter()
        return DefaultDataSourceFactory(context!!, userAgent, bandwidthMeter)
    }

    /**
     * Wraps a single progressive source in a MergingMediaSource, so the player sees one merged
     * item.
     */
    private fun createMediaSource(video: VideoMetaData): MergingMediaSource {
        return MergingMediaSource(
            ProgressiveMediaSource.Factory(createDefaultDataSourceFactory()).createMediaSource(video.videoUri!!))
    }

    private fun createHlsMediaSource(video: VideoMetaData): HlsMediaSource {
        return HlsMediaSource.Factory(DefaultHlsDataSourceFactory(createDefaultDataSourceFactory())).createMediaSource(video.videoUri!!)
    }

    /**
     * Maps discontinuity codes to labels for logging. Only the auto-transition label is bracketed,
     * and unknown codes give an empty label.
     */
    private fun formatDiscontinuityReason(reason: Int): String {
        return when (reason) {
            Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> "[DISCONTINUITY_REASON_AUTO_TRANSITION]"
            Player.DISCONTINUITY_REASON_SEEK -> "DISCONTINUITY_REASON_SEEK"
            Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT -> "DISCONTINUITY_REASON_SEEK_ADJUSTMENT"
            Player.DISCONTINUITY_REASON_INTERNAL -> "DISCONTINUITY_REASON_INTERNAL"
            else -> ""
        }
    }

    /**
     * Maps playback states to log labels, with brackets on every state except idle. Unknown states
     * give an empty label.
     */
    private fun formatPlaybackState(playbackState: Int): String {
        return when (playbackState) {
            Player.STATE_BUFFERING -> "[STATE_BUFFERING]"
            Player.STATE_ENDED -> "[STATE_ENDED]"
            Player.STATE_IDLE -> "STATE_IDLE"
            Player.STATE_READY -> "[STATE_READY]"
            else -> ""
        }
    }
}
