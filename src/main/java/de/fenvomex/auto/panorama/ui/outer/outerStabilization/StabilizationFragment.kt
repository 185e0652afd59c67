/*
 * Runs a local video pipeline for one ad: once write-storage permission is granted it prepares a
 * per-ad folder, analyses and stabilizes the ad's exterior video, then extracts every frame of the
 * stabilized result. Each stage is started from the completion callback of the one before, and all
 * stages update the same progress bar. The fields frameFolder and outputVideo are set before the
 * chain starts and are read by later stages. On success the sorted frames go to the player
 * activity and the back stack is popped to home; on any stage error an alert leads back.
 */
package de.fenvomex.auto.panorama.ui.outer.outerStabilization

import android.Manifest
import android.net.Uri
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.navigation.fragment.findNavController
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.daimajia.numberprogressbar.NumberProgressBar
import com.symevel.android.core.extensions.parseExternalStorageFile
import com.symevel.android.core.extensions.show
import com.symevel.android.core.extensions.gone
import com.symevel.android.core.storage.FragmentArgumentDelegate
import com.symevel.freedomplayer.FreedomPlayerActivity
import com.symevel.freedomplayer.Parameter
import com.tbruyelle.rxpermissions2.RxPermissions
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.resFloat
import de.fenvomex.auto.panorama.extensions.showProblemAlert
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.ui.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import net.vallavan.ContextHelper
import net.vallavan.logger.Logger.logw
import org.koin.core.context.GlobalContext
import java.io.File

class StabilizationFragment : BaseFragment() {

    companion object {
        /**
         * Request code passed to startActivityForResult when the player is launched.
         */
        const val FREEDOM_PLAYER_ACTIVITY_REQUEST_CODE = 101
    }

    /**
     * Ad from the fragment arguments: adId names the working folder, exteriorLocalVideoPath is the
     * input video and title appears in the failure alert.
     */
    val ads by FragmentArgumentDelegate<Ads>()

    private val permission: RxPermissions by lazy {
        // Resolved from Koin's root scope on first use.
        GlobalContext.get().koin.rootScope.get<RxPermissions>()
    }

    /**
     * Both stay Uri.EMPTY until onWritePermissionGranted assigns them.
     */
    var frameFolder = Uri.EMPTY
    var outputVideo = Uri.EMPTY

    val startingPlayerType by FragmentArgumentDelegate<String>()

    override val layout = R.layout.fragment_stabilization

    override fun subscribeUi() {
        super.subscribeUi()

        // The pipeline starts only from a granted result; a denial does nothing and a stream error
        // is only logged.
        checkWriteExternalStoragePermission()

    }

    private fun checkWriteExternalStoragePermission() {
        permission.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({ permission ->
                    when {
                        // The when has no branch for a denied result.
                        permission.granted -> {
                            onWritePermissionGranted()
                        }
                    }
                }, {
                    logw { "permission $it" }
                })
                .addTo(subscription)
    }

    private fun onWritePermissionGranted() {
        // Example: adId "42" gives Download/postProcess/42, with frames in its frames/ subfolder
        // and output at stabilized.mp4; a null adId puts the text "null" into the path.
        val movieFolder = "Download/postProcess/${ads?.adId}"
        // This local shadows the field, so the next line assigns the field through this.
        val frameFolder = "$movieFolder/frames/"

        this.frameFolder = frameFolder.parseExternalStorageFile()
        outputVideo = "$movieFolder/stabilized.mp4".parseExternalStorageFile()

        // Receives the whole movie folder, not just frames/; the block below recreates the folder
        // if it no longer exists.
        LocalFFMpeg.deleteExtractedFrameFolder(movieFolder.parseExternalStorageFile())

        File(movieFolder.parseExternalStorageFile().path).run {
            if (!this.exists())
                this.mkdirs()
        }

        val inputVideo = ads?.exteriorLocalVideoPath?.let {
            it.toUri()

        }

        stabilize(inputVideo!!, outputVideo)
    }

    /**
     * Analyse, stabilize, then extract frames from the stabilized output; each step starts only
     * when the previous one completes. On error the chain stops, the progress dialog fades out
     * and an alert tells of the failure; its button leaves the screen.
     */
    private fun stabilize(inputVideo: Uri, outputVideo: Uri) {
        // Stays visible across all stages and is hidden only in launchPlayer or showFailure.
        fadeInProgressDialog()
        // Work runs on the io scheduler; results come back on the main thread so the progress bar
        // can be updated.
        LocalFFMpeg.analyseAndFilter(requireContext(), inputVideo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requireView().findViewById<NumberProgressBar>(R.id.spinner).progress = it.progress
            }, {
                it.printStackTrace()
                showFailure()
            }, {
                // Nested in the completion callback and added to the same subscription, so
                // disposing it also cancels whichever stage is running.
                LocalFFMpeg.stabilize(requireContext(), inputVideo, outputVideo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        requireView().findViewById<NumberProgressBar>(R.id.spinner).progress = it.progress
                    }, {
                        it.printStackTrace()
                        showFailure()
                    }, {
                        // Passes the frameFolder field assigned in onWritePermissionGranted.
                        extractFrames(outputVideo, frameFolder)
                    })
                    .addTo(subscription)
            })
            .addTo(subscription)
    }

    private fun extractFrames(inputVideo: Uri, frameFolder: Uri) {
        // An empty string is passed when adId is null.
        LocalFFMpeg.extractAllFramesFromVideo(requireContext(), inputVideo, ads?.adId ?: "", frameFolder)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requireView().findViewById<NumberProgressBar>(R.id.spinner).progress = it.progress
            }, {
                it.printStackTrace()
                showFailure()
            }, {
                launchPlayer()
            })
            .addTo(subscription)
    }

    private fun launchPlayer() {
        fadeOutProgressDialog()
        val array: Array<Uri>? = frameFolder?.let {
            // Uri compares by its string form, so frames play in name order; for example frame_10
            // sorts before frame_2 unless the names are zero-padded.
            File(frameFolder.path!!).listFiles().map { file -> Uri.fromFile(file) }.toTypedArray().sortedArray()
        }
        // Uses the sequential image player when no type was passed as an argument.
        val playerType = startingPlayerType ?: "SEQUENTIAL_IMAGE_PLAYER"
        val parameter = Parameter(
                playerType,
                null,
                201,
                2,
                false,
                false,
                array,
                null,
                false,
                9,
                false,
                true,
                true,
                R.dimen.swipe_speed.resFloat,
                false,
                ads?.adId
        )
        // Started from the activity held by ContextHelper, so the result goes to that activity,
        // not to this fragment.
        FreedomPlayerActivity.startActivityForResult(ContextHelper.getAppCompatActivity()!!, parameter, FREEDOM_PLAYER_ACTIVITY_REQUEST_CODE)
        // The inclusive flag also pops the home destination.
        findNavController().popBackStack(R.id.home, true)
    }

    private fun showFailure() {
        fadeOutProgressDialog()
        // The alert's button pops this screen off the back stack.
        requireActivity().showProblemAlert(getString(R.string.notification_processing_error, ads?.title ?: "")) { _, _ ->
            findNavController().popBackStack()
        }
    }

    private fun fadeInProgressDialog() {
        // Starting the transition before the visibility change makes that change animate as a
        // fade.
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.dialogContainer), Fade(Fade.IN))
        requireView().findViewById<ConstraintLayout>(R.id.dialogContainer).show()
    }

    private fun fadeOutProgressDialog() {
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.dialogContainer), Fade(Fade.OUT))
        requireView().findViewById<ConstraintLayout>(R.id.dialogContainer).gone()
    }
}
