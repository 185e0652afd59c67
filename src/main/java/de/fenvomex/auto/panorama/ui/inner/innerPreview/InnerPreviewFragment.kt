/*
 * Shows a captured interior panorama in a 360 player and lets the user keep or discard it. On
 * setup the fragment puts its ads argument into the shared inventory list, turns a compass
 * indicator as the view rotates, and loads the image either as a bitmap or, below Android N,
 * through a temporary file. Pressing ok runs a chain of callbacks: save the panorama, screenshot
 * the renderer, save that screenshot as the thumbnail, write both paths into the selected ads and
 * navigate home. The progress bar and buttons are switched at each step, and cancel is enabled
 * again when a step fails.
 */
package de.fenvomex.auto.panorama.ui.inner.innerPreview

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.navigation.fragment.findNavController
import com.symevel.android.core.extensions.disable
import com.symevel.android.core.extensions.enable
import com.symevel.android.core.extensions.hide
import com.symevel.android.core.extensions.show
import com.symevel.android.core.storage.FragmentArgumentDelegate
import com.symevel.threehundredsixtyplayer.ThreeHundredSixtyPlayer
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.viewmodel.InnerCameraViewModel
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import net.vallavan.logger.loge
import net.vallavan.logger.logv
import org.koin.android.ext.android.inject
import java.io.File

class InnerPreviewFragment : BaseFragment() {

    override val layout: Int = R.layout.fragment_inner_preview

    override val isFullScreen = true

    private val innerCamera by inject<InnerCameraViewModel>()

    private val inventoryList by inject<InventoryListViewModel>()

    /**
     * Read through FragmentArgumentDelegate from the fragment arguments.
     */
    val ads by FragmentArgumentDelegate<Ads>()

    override fun subscribeUi() {
        super.subscribeUi()
        // Publishing the argument here lets onPhotoUpdate later read it back from selectedAds and
        // update a copy of it.
        inventoryList.selectedAds.value = ads

        val vrView = requireView().findViewById<ThreeHundredSixtyPlayer>(R.id.threeHundredSixtyView)
        vrView.setOnCameraRotation { x, y, z ->
            try {
                // Maps the camera's y rotation to the indicator angle, so y = 90 gives 0 and y = 0
                // gives 90. The try block keeps the callback from throwing if it fires while no
                // view is attached, because requireView then throws.
                requireView().findViewById<ImageView>(R.id.degreeIndicator).rotation = -y + 90
            } catch (ex: Exception) {
                ex.message?.let { loge(vrView, it) }
            }
        }

        // below Android N the panorama is loaded from a temporary file instead of a bitmap
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            loadFromTemp()
        else {
            // Without image data subscribeUi returns here, before the buttons are enabled and
            // their listeners are attached.
            val imageData = innerCamera.imageData ?: return
            requireView().findViewById<ThreeHundredSixtyPlayer>(R.id.threeHundredSixtyView).setBitmap(innerCamera.getBitmapFromImageData(imageData))
        }

        requireView().findViewById<Button>(R.id.ok_button).enable()
        requireView().findViewById<Button>(R.id.cancel_button).enable()

        // Both buttons are disabled first, so a second tap cannot start a second save while the
        // first is still running.
        requireView().findViewById<Button>(R.id.ok_button).setOnClickListener {
            requireView().findViewById<Button>(R.id.cancel_button).disable()
            requireView().findViewById<Button>(R.id.ok_button).disable()
            save()
        }

        requireView().findViewById<Button>(R.id.cancel_button).setOnClickListener {
            onBackPressed()
        }
    }

    private fun loadFromTemp() {
        requireView().findViewById<ProgressBar>(R.id.progressbar).show()
        // The callback gets a success flag; on success savedPicture holds the file that was just
        // written.
        innerCamera.saveTempExternally(innerCamera.imageData!!) {
            if (it) {
                val filePath = innerCamera.savedPicture?.path
                requireView().findViewById<ThreeHundredSixtyPlayer>(R.id.threeHundredSixtyView).setUri(Uri.fromFile(File(filePath)))
            } else
                loge(this, "tempfile could not be saved")

            requireView().findViewById<ProgressBar>(R.id.progressbar).hide()
        }
    }

    private fun save() {
        requireView().findViewById<ProgressBar>(R.id.progressbar).show()
        // On success the flow continues asynchronously through the renderer screenshot into
        // onPhotoUpdate. On failure this is the last step: the progress bar is hidden and only
        // cancel is enabled again.
        innerCamera.saveExternally(innerCamera.imageData!!) {
            if (it) {
                val vrLibrary = requireView().findViewById<ThreeHundredSixtyPlayer>(R.id.threeHundredSixtyView).vrLibrary
                // The rendered screenshot, not the full panorama, becomes the thumbnail bitmap.
                vrLibrary?.renderer?.takeScreenshot(::onPhotoUpdate)
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressbar).hide()
                requireView().findViewById<Button>(R.id.cancel_button).enable()
                loge(this, "save picture fail")
            }
        }
    }

    private fun onPhotoUpdate(bitmap: Bitmap) {
        logv(this, "[onPhotoUpdate] bitmap width=${bitmap.width} height=${bitmap.height}")
        innerCamera.saveThumbnailExternally(bitmap) {
            if (it) {
                // If no ads are selected, nothing is updated, but navigation home still happens
                // below.
                inventoryList.selectedAds.value?.let { value ->
                    logv(this, "thumb path = ${innerCamera.savedThumbPicture?.path}")
                    // Falls back to the panorama path as the thumbnail when no thumbnail path exists.
                    inventoryList.updateAds(value.copy(
                            interiorLocalImagePath = innerCamera.savedPicture?.path,
                            interiorLocalThumbPath = innerCamera.savedThumbPicture?.path ?: innerCamera.savedPicture?.path))
                }
                requireView().findViewById<ProgressBar>(R.id.progressbar).hide()
                requireView().findViewById<Button>(R.id.cancel_button).enable()
                findNavController().navigate(R.id.action_inner_preview_to_home)
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressbar).hide()
                requireView().findViewById<Button>(R.id.cancel_button).enable()
                loge(this, "save thumb picture fail")
            }
        }
    }

    /**
     * Only writes the progress text to the verbose log.
     */
    private fun publishProgress(progress: String) {
        logv(this, "publishProgress progress=$progress")
    }
}
