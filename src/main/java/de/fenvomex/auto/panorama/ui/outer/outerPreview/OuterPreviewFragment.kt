/*
 * Plays a recorded exterior video full-screen in landscape with audio disabled, lets the user
 * scrub it by swiping, and then hands it to the processing service, returns to the camera, or
 * deletes the record. subscribeUi checks videoPath, builds the player, switches the buttons on
 * enableControls, and then wires the clicks and the swipe handlers. Swipe offsets go into
 * seekEmitter, and the player follows them through the seekWhenReady subscription held in
 * subscription. unsubscribeUi releases the player and deletes the video file if isAfterRecording
 * is still true at that point.
 */
package de.fenvomex.auto.panorama.ui.outer.outerPreview

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.net.toUri
import androidx.navigation.fragment.findNavController

import com.symevel.android.core.extensions.gone
import com.symevel.android.core.extensions.onClick
import com.symevel.android.core.extensions.parseInternalStorageFile
import com.symevel.android.core.extensions.setMargins
import com.symevel.android.core.extensions.show
import com.symevel.android.core.extensions.waitForLayout
import com.symevel.android.core.storage.FragmentArgumentDelegate
import com.symevel.android.core.ui.custom.SwipeDistanceView
import com.github.florent37.application.provider.application
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.showDeleteRecordAlert
import de.fenvomex.auto.panorama.extensions.showDeletionDisabledAlert
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.MainActivity
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import de.fenvomex.auto.panorama.viewmodel.PanoProcessingViewModel
import de.fenvomex.auto.panorama.viewmodel.UnlistedInventoryListViewModel

import io.reactivex.rxkotlin.addTo

import kotlin.math.abs
import kotlin.math.roundToLong

import net.vallavan.fastexoplayerseeker.SeekPositionEmitter
import net.vallavan.fastexoplayerseeker.seekWhenReady
import net.vallavan.logger.Logger.loge
import net.vallavan.logger.Logger.logv
import net.vallavan.logger.Logger.logw
import net.vallavan.logger.snack
import net.vallavan.resourceextension.resString

import org.koin.android.ext.android.inject

class OuterPreviewFragment : BaseFragment() {

    private val inventoryListViewModel: InventoryListViewModel by inject()
    private val linkingInventoryViewModel: UnlistedInventoryListViewModel by inject()
    internal val panoProcessingViewModel: PanoProcessingViewModel by inject()
    /**
     * Shared by initSwipeControls, which pushes target positions into it, and initPlayer, which
     * subscribes the player to it.
     */
    private val seekEmitter = SeekPositionEmitter()

    // arguments
    var autoPlay: Boolean? by FragmentArgumentDelegate()
    var videoPath: String? by FragmentArgumentDelegate()
    var enableControls: Boolean? by FragmentArgumentDelegate()
    /**
     * When true at unsubscribeUi, the video file is deleted; the edit and OK handlers clear it so
     * that leaving through them keeps the file.
     */
    var isAfterRecording: Boolean? by FragmentArgumentDelegate()

    override val layout = R.layout.fragment_outer_preview
    override val screenFlag = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    override var screenOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    override val isFullScreen = true

    /**
     * Assigned only in initPlayer, so it must run before initSwipeControls; a null videoPath
     * returns from subscribeUi before either of them.
     */
    lateinit var simpleExoPlayer: SimpleExoPlayer

    var isProcessing = false
    var isLinkingCar = false
    override fun subscribeUi() {
        super.subscribeUi()

        // Without a path there is nothing to play, so the screen returns home before any player or
        // handlers are set up.
        if (videoPath == null) {
            logw { "videoPath is $videoPath" }
            navigateBack()
            return
        }

        initPlayer()

        // Only an explicit false for enableControls selects review mode: the edit hint, OK and
        // cancel buttons get gone(true) and the trash button show(true); a null argument behaves
        // like true.
        requireView().findViewById<LinearLayout>(R.id.manual_button_hint)
            .gone(enableControls == false)

        requireView().findViewById<PlayerView>(R.id.player_view)
            .findViewById<Button>(R.id.ok_button)
            .gone(enableControls == false)

        requireView().findViewById<PlayerView>(R.id.player_view)
            .findViewById<Button>(R.id.cancel_button)
            .gone(enableControls == false)

        requireView().findViewById<ImageView>(R.id.trashButton)
            .show(enableControls == false)

        setOnClickListener()

        initSwipeControls()
    }

    private fun initSwipeControls() {

        // Captured by both lambdas below: set to the player position when a scroll starts and used
        // as the base that each scroll offset is added to.
        var startScrollingSeekPosition = 0L

        requireView().findViewById<SwipeDistanceView?>(R.id.swipe_detector)
            ?.onIsScrollingChanged {
                logv { "onIsScrollingChanged isScrolling=$it" }

                if (it) {
                    requireView().findViewById<AppCompatImageView>(R.id.swipeImage)
                        .apply {
                            if (visibility == View.VISIBLE)
                                gone()
                        }

                    // The position is taken only at the start of a gesture, so onScroll deltas are
                    // treated as relative to this point, not to the previous event.
                    startScrollingSeekPosition = simpleExoPlayer.currentPosition
                }

                // pause while scrolling, resume afterwards
                if (autoPlay == true) {
                    // With autoPlay off, playback state is left as it was.
                    simpleExoPlayer.playWhenReady = !it
                }
            }

        requireView().findViewById<SwipeDistanceView?>(R.id.swipe_detector)
            ?.onScroll { dX, dY ->
                val accelerationFactor = 1.25f
                val length = simpleExoPlayer.duration.toFloat()
                // Offset = length·(−dX·1.25) + start + length, modulo length. Example with length
                // 10000 ms, start 2000 and dX 0.2: −2500 + 2000 + 10000 = 9500, and 9500 % 10000 =
                // 9500, so a positive dX moves backwards and wraps past the start to the end.
                // Adding length keeps the sum positive for moves of up to one length, and abs
                // makes the rounded result non-negative.
                val calcOffsetMS =
                    abs(((length * (-1F * dX * accelerationFactor) + startScrollingSeekPosition + length) % length).roundToLong())
                // Only emits the target; the seek itself happens in the seekWhenReady subscription
                // made in initPlayer.
                seekEmitter.seekFast(calcOffsetMS)
            }
    }

    /**
     * Always returns true, so back presses never fall through. While isProcessing is set, it shows
     * a snack instead, whose cancel action disposes the processing work before going home.
     */
    override fun consumeBackPress(): Boolean {
        if (isProcessing)
            snack(
                R.string.processing_not_done_yet.resString,
                R.string.kCancel.resString
            ) {
                panoProcessingViewModel.disposeAll()
                navigateBack()
            }
        else navigateBack()
        return true
    }

    private fun setOnClickListener() {
        // edit
        with(requireView().findViewById<LinearLayout>(R.id.manual_button_hint)) {
            onClick {
                // Keeps the recording on disk for the manual editing screen.
                isAfterRecording = false
                findNavController().navigate(R.id.action_outer_preview_to_exterior_manual)
            }
        }

        // button ok
        with(
            requireView().findViewById<PlayerView>(R.id.player_view)
                .findViewById<Button>(R.id.ok_button)
        ) {
            onClick {
                // The processing service takes the recording over (it deletes it when done), so
                // leaving this screen must not delete it.
                isAfterRecording = false

                // Each selected ad in the two view models is started separately with an output
                // file named from its adId plus "_processed.mp4". The inventory ad runs with
                // isLinkingCar false and the linking ad with true.
                inventoryListViewModel.selectedAds.value?.apply {
                    this@OuterPreviewFragment.logv { "local video path = $exteriorLocalVideoPath" }
                    val processedPath = parseInternalStorageFile("${adId}_processed.mp4")
                    isLinkingCar = false
                    (activity as MainActivity)
                        .startProcessingService(videoPath, this,processedPath)

                    navigateBack()
                }

                linkingInventoryViewModel.selectedAds.value?.apply {
                    val processedPath = parseInternalStorageFile("${adId}_processed.mp4")

                    isLinkingCar = true
                    (activity as MainActivity)
                        .startProcessingService(videoPath,this,processedPath)
                    navigateBack()
                }
            }
        }

        // button cancel
        with(
            requireView().findViewById<PlayerView>(R.id.player_view)
                .findViewById<Button>(R.id.cancel_button)
        ) {
            // isAfterRecording is left as it is, so a fresh recording is deleted on unsubscribe
            // when the camera is reopened.
            onClick {
                navigateCamera()
            }
        }

        // button back
        with(requireView().findViewById<ImageView>(R.id.back_button)) {
            onClick {
                // A missing enableControls argument counts as enabled, as for the controls above.
                if (enableControls != false)
                    navigateCamera()
                else
                    navigateBack()
            }
        }

        // button  trash
        with(requireView().findViewById<ImageView>(R.id.trashButton)) {
            onClick {

                // Only the inventory list's ad is checked for running processing; while it runs,
                // the delete dialog is not shown at all.
                inventoryListViewModel.selectedAds.value?.let {
                    if (it.isProcessing) {
                        activity?.apply {
                            showDeletionDisabledAlert()
                        }
                        return@onClick
                    }
                }
                activity?.apply {
                    // On confirmation, the exterior of whichever ads are selected in either view
                    // model is deleted, and then the screen goes home.
                    showDeleteRecordAlert { _, _ ->

                        inventoryListViewModel.selectedAds.value?.apply {
                            (activity as MainActivity).deleteExterior(this) {}
                        }

                        linkingInventoryViewModel.selectedAds.value?.apply {
                            (activity as MainActivity).deleteExterior(this) {}
                        }

                        navigateBack()
                    }
                }
            }
        }
    }

    private fun initPlayer() {
        // Guards the lateinit player: when there is no URI, no player is built.
        val mediaUri = videoPath?.toUri() ?: return

        //Add track selector. Track selector helps to pick available video format depending on device CPU, network and other conditions
        val trackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
        val trackSelectorDef = DefaultTrackSelector(trackSelectionFactory)

        //Init player
        simpleExoPlayer = SimpleExoPlayer.Builder(requireContext().applicationContext).setTrackSelector(trackSelectorDef).build()

        // seek for gallery scroller
        simpleExoPlayer.seekWhenReady(seekEmitter)
                .subscribe({}, { loge { it.localizedMessage } })
                .addTo(subscription)

        //Disable audio
        val parametersBuilder = trackSelectorDef.parameters.buildUpon()
        // Every audio renderer is disabled, so the preview always plays muted.
        for (i in 0 until simpleExoPlayer.rendererCount) {
            if (simpleExoPlayer.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                parametersBuilder.setRendererDisabled(i, true)
            }
        }
        trackSelectorDef.setParameters(parametersBuilder)
        // Seeks snap to the next sync frame, which keeps rapid swipe seeking cheap at the cost of
        // exact positions.
        simpleExoPlayer.setSeekParameters(SeekParameters.NEXT_SYNC)

        //Set media controller
        with(requireView().findViewById<PlayerView>(R.id.player_view)) {
            // The listener keeps the swipe area above the controller bar; see
            // playerControlVisibilityListener.
            setControllerVisibilityListener(playerControlVisibilityListener)
            show()
            requestFocus()
            player = simpleExoPlayer
            showController()
        }

        //This is the MediaSource representing the media to be played
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(application!!, "ua")
        // A progressive source reads the single local file directly from the URI.
        val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaUri)

        //Prepare the player with the source
        simpleExoPlayer.prepare(videoSource)

        // Otherwise the player is prepared but stays paused until the user acts.
        if (autoPlay == true) {
            simpleExoPlayer.playWhenReady = true
        }
    }

    /**
     * Releases the player, detaches the visibility and scroll listeners, and then deletes the
     * recording if it is still marked as after-recording.
     */
    override fun unsubscribeUi() {
        super.unsubscribeUi()

        //release the media player
        requireView().findViewById<PlayerView>(R.id.player_view).player?.release()
        requireView().findViewById<PlayerView>(R.id.player_view).setControllerVisibilityListener(null)
        requireView().findViewById<SwipeDistanceView?>(R.id.swipe_detector)?.onScroll(null)

        // delete recorded video file
        if (isAfterRecording == true) {

            val selectedAd = inventoryListViewModel.selectedAds.value
            // The file is deleted when no inventory ad is selected or when its
            // processingProgressEx is anything but −1; a value of −1 keeps it.
            if (selectedAd == null || selectedAd.processingProgressEx != -1) {
                videoPath?.let {
                    logv { "Video deleted = $it ${panoProcessingViewModel.deleteFile(it)}" }
                }
            }
        }
    }

    private fun navigateBack() = findNavController().navigate(R.id.action_outer_preview_to_home)
    private fun navigateCamera() = findNavController().navigate(R.id.action_outer_preview_to_outer_camera)

    override fun onResume() {
        super.onResume()
        // Forwards the fragment lifecycle to the PlayerView so that its surface follows resume.
        requireView().findViewById<PlayerView>(R.id.player_view).onResume()
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume for pause.
        requireView().findViewById<PlayerView>(R.id.player_view).onPause()
    }

    /**
     * When the controller becomes visible, the controls bar's height is measured after layout and
     * set as the swipe view's bottom margin, so swipes don't cover the controls. When it hides,
     * the margin goes back to zero.
     */
    private val playerControlVisibilityListener =
        PlayerControlView.VisibilityListener { visibility ->

            if (visibility == View.VISIBLE) {

                val controlsContainer =
                    requireView().findViewById<LinearLayout?>(R.id.exo_player_controls_layout)
                        ?: return@VisibilityListener

                // wait for layout
                controlsContainer.waitForLayout {
                    // get controls height
                    val barHeight = controlsContainer.measuredHeight
                    // set bottom margin to swipe control
                    requireView().findViewById<SwipeDistanceView?>(R.id.swipe_detector)
                        ?.setMargins(bottom = barHeight)
                }
            } else {
                // Resetting to zero lets the swipe area use the full height while the controller
                // is hidden.
                requireView().findViewById<SwipeDistanceView?>(R.id.swipe_detector)
                    ?.setMargins(bottom = 0)
            }
        }
}
