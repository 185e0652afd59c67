/*
 * Runs a full-screen screen that shows a live 360-degree preview in a ThreeHundredSixtyPlayer,
 * keeps a degree indicator turned with the camera, and lets the user take and transfer a picture.
 * Work is done by the injected InnerCameraViewModel, and the fragment only wires views to it. A
 * capture leads to the transfer, and a successful transfer leads to the inner_preview destination
 * with the same ads passed on. The preview is disposed before each start, on capture, on back and
 * when the view is destroyed.
 */
package de.fenvomex.auto.panorama.ui.inner.innerCamera

import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.symevel.android.core.extensions.disable
import com.symevel.android.core.extensions.enable
import com.symevel.android.core.extensions.gone
import com.symevel.android.core.extensions.show
import com.symevel.android.core.storage.FragmentArgumentDelegate
import com.symevel.threehundredsixtyplayer.ThreeHundredSixtyPlayer
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.viewmodel.InnerCameraViewModel
import net.vallavan.logger.loge
import org.koin.android.ext.android.inject
import org.parceler.Parcels

class InnerCameraFragment : BaseFragment() {
    override val layout: Int = R.layout.fragment_inner_camera
    override val isFullScreen: Boolean = true
    /**
     * Lets the window lay out past the screen limits, matching the full-screen mode.
     */
    override val screenFlag: Int = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS

    /**
     * The flags are set again on each resume because the system bars may have been shown while the
     * fragment was paused.
     */
    override fun onResume() {
        super.onResume()
        activity?.window?.decorView?.apply {
            // Hide both the navigation bar and the status bar.
            systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    private val innerCamera: InnerCameraViewModel by inject()
    /**
     * Read from the fragment arguments, then wrapped again with Parcels under the key "ads" when
     * navigating to the preview.
     */
    val ads: Ads by FragmentArgumentDelegate()
    override fun subscribeUi() {
        super.subscribeUi()
        // Disposing first means a new preview is never started on top of an earlier one when the
        // UI is subscribed again.
        innerCamera.disposeLivePreview()
        innerCamera.startLivePreview(view!!.findViewById<ThreeHundredSixtyPlayer>(R.id.threeHundredSixtyView))

        with(view!!.findViewById<ThreeHundredSixtyPlayer>(R.id.threeHundredSixtyView)) {
            setOnCameraRotation { _, y, _ ->
                try {
                    // The indicator turns against the yaw with a 90 degree offset; for example, y
                    // = 30 gives a rotation of 60, and y = 90 gives 0.
                    this@InnerCameraFragment.view!!.findViewById<ImageView>(R.id.degreeIndicatorCamera).rotation = -y + 90
                } catch (e: Exception) {
                    e.message?.let { loge(it) }
                }
            }
        }

        view!!.findViewById<Button>(R.id.take_picture_button)
            .setOnClickListener {
                // The live preview is stopped before the picture is taken, until a failure.
                innerCamera.disposeLivePreview()
                innerCamera.takePicture {
                    if (it) {
                        // Transfer runs only after a successful capture; each outcome hides the
                        // progress bar and re-enables the shutter button; a failure also re-enables
                        // the back button and restarts the live preview for the retry.
                        innerCamera.transfer {
                            if (it) {
                                view!!.findViewById<ProgressBar>(R.id.progressbar)?.gone()
                                view!!.findViewById<Button>(R.id.take_picture_button)?.enable()
                                findNavController()
                                    .navigate(R.id.inner_preview, bundleOf("ads" to Parcels.wrap(ads)))
                            } else {
                                view!!.findViewById<ProgressBar>(R.id.progressbar)?.gone()
                                view!!.findViewById<Button>(R.id.take_picture_button)?.enable()
                                view!!.findViewById<ImageView>(R.id.back_button)?.enable()
                                innerCamera.startLivePreview(view!!.findViewById(R.id.threeHundredSixtyView))
                                loge("transfer picture fail")
                            }
                        }
                    } else {
                        view!!.findViewById<ProgressBar>(R.id.progressbar)?.gone()
                        view!!.findViewById<Button>(R.id.take_picture_button)?.enable()
                        view!!.findViewById<ImageView>(R.id.back_button)?.enable()
                        innerCamera.startLivePreview(view!!.findViewById(R.id.threeHundredSixtyView))
                        loge("take picture fail")
                    }
                }
                // While the capture runs, back and shutter are disabled and the progress bar is
                // shown; the callbacks reverse this.
                view!!.findViewById<ImageView>(R.id.back_button)?.disable()
                view!!.findViewById<Button>(R.id.take_picture_button)?.disable()
                view!!.findViewById<ProgressBar>(R.id.progressbar)?.show()
            }
        view!!.findViewById<ImageView>(R.id.back_button)
            .setOnClickListener {
                // The preview is released before leaving, so it does not outlive the screen.
                innerCamera.disposeLivePreview()
                onBackPressed()
            }
    }

    override fun onDestroyView() {
        // Disposed before super, while the view and its player still exist.
        innerCamera.disposeLivePreview()
        super.onDestroyView()
    }
}
