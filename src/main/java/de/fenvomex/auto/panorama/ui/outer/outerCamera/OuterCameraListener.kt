/*
 * Reacts to camera events during exterior capture. A taken picture starts video recording into the
 * file path of the currently selected ads entry, and a finished video navigates to the outer
 * preview destination with its path and flags, then detaches the listener. onCleared removes the
 * listener from the camera, drops the activity, camera and view model references and clears the
 * compass callbacks. After it runs, the picture handler records nothing because the view model is
 * null. Camera errors are logged.
 */
package de.fenvomex.auto.panorama.ui.outer.outerCamera

import android.app.Activity
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import com.symevel.freedomplayer.FreedomPlayerActivity
import com.symevel.freedomplayer.Parameter
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.resFloat
import de.fenvomex.auto.panorama.ui.outer.outerStabilization.StabilizationFragment
import de.fenvomex.auto.panorama.ui.paintcode.CompassView
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import de.fenvomex.auto.panorama.viewmodel.PanoProcessingViewModel
import net.vallavan.logger.loge
import net.vallavan.logger.logv
import org.koin.core.context.GlobalContext
import java.io.File

class OuterCameraListener(
        private var context: Activity?,
        private var camera: CameraView?,
        private var viewModel: InventoryListViewModel?,
        private val panoProcessingViewModel: PanoProcessingViewModel,
        private val compass: CompassView
) : CameraListener() {

    private val timeList = ArrayList<String>()
    /**
     * Resolved from the Koin root scope on first use, which is the first finished video, so a
     * NavController must be registered there by then.
     */
    private val navController: NavController by lazy { GlobalContext.get().koin.rootScope.get<NavController>() }

    override fun onVideoTaken(result: VideoResult) {

        logv(this, "onVideoTaken ${result.file.absolutePath}")

        navController.navigate(R.id.action_outer_camera_to_outer_preview, bundleOf(
                "videoPath" to result.file.absolutePath,
                "enableControls" to true,
                "videoFrameTimes" to timeList,
                "isAfterRecording" to true))

        // Runs after navigation so that this listener gets no further camera events and releases
        // its references.
        onCleared()
    }


    internal fun onCleared() {
        camera?.removeCameraListener(this)
        camera = null

        context = null

        // prevent memory leak
        viewModel = null

        compass.onReached360Degrees = null
        compass.onRotationAngleChanged = null
        compass.onWalkDirectionChanged = null
    }

    override fun onPictureTaken(result: PictureResult) {
        logv(this, "onPictureTaken $result")
        // Recording starts only while the view model is still set and an ads entry is selected;
        // otherwise nothing happens.
        viewModel?.selectedAds?.value?.let { camera?.takeVideo(File(it.exteriorVideoFileAbsPath)) }
    }

    override fun onCameraError(exception: CameraException) {
        super.onCameraError(exception)
        loge(this, exception.message)
    }

    private fun startFreedomPlayer(imageList: Array<Uri>) {
        val configuration = Parameter("SEQUENTIAL_IMAGE_PLAYER", null, 201, 3, false, false, imageList, null, false, 9, false, true, true, R.dimen.swipe_speed.resFloat, true, null)
        // Throws if called after onCleared, because onCleared sets context to null.
        FreedomPlayerActivity.startActivityForResult(context!!, configuration, StabilizationFragment.FREEDOM_PLAYER_ACTIVITY_REQUEST_CODE)
    }

}
