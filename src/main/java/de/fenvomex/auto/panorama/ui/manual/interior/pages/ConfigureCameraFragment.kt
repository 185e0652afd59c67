/*
 * Handles the configure page's continue button. Outside walkthrough mode it just leaves the
 * manual. In walkthrough mode it asks InnerCameraViewModel for a connected camera and navigates by
 * the result. It reads isWalkThrough and ads from the enclosing InteriorManualFragment, not from
 * its own arguments, so it must be that fragment's child.
 */
package de.fenvomex.auto.panorama.ui.manual.interior.pages

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.symevel.android.core.storage.FragmentArgumentDelegate
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.manual.interior.InteriorManualFragment
import de.fenvomex.auto.panorama.viewmodel.InnerCameraViewModel
import kotlinx.android.synthetic.main.fragment_camera_configure.*
import org.koin.android.ext.android.inject
import org.parceler.Parcels

class ConfigureCameraFragment : BaseFragment() {

    override val layout = R.layout.fragment_camera_configure
    private val innerCameraViewModel: InnerCameraViewModel by inject()
    /**
     * Filled from the ads argument the adapter sets, but the click handler uses parent.ads
     * instead.
     */
    val ads: Ads? by FragmentArgumentDelegate()

    override fun subscribeUi() {
        super.subscribeUi()
        button_continue.setOnClickListener {
            // The cast fails if the parent is null or is any other fragment type.
            val parent = parentFragment as InteriorManualFragment
            if (parent.isWalkThrough == true) {
                // The callback gets a Boolean. Navigation goes through the parent's NavController,
                // since the parent is the navigation destination.
                innerCameraViewModel.findConnectedCamera {
                    if (it) {
                        parent.findNavController().navigate(R.id.action_interior_manual_to_inner_camera, bundleOf("ads" to Parcels.wrap(parent.ads)))
                    } else {
                        // With no camera found, the manual opens again over itself, forced into
                        // walkthrough mode and carrying the same ads.
                        parent.findNavController().navigate(R.id.action_interior_manual_self, bundleOf("isWalkThrough" to  true, "ads" to Parcels.wrap(parent.ads)))
                    }
                }
            } else {
                // Outside walkthrough mode, continue acts like the close button.
                parent.onBackPressed()
            }
        }
    }
}
