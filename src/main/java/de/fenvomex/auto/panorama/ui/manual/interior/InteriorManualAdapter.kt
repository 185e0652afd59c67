/*
 * Supplies the pages of the interior manual pager. Position 0 is TurnOnCameraFragment, position 1
 * is ConnectCameraWifiFragment, and any later position is ConfigureCameraFragment. Every page gets
 * the walkthrough flag in its arguments. Only the configure page also gets the ads, wrapped with
 * Parceler.
 */
package de.fenvomex.auto.panorama.ui.manual.interior

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.ui.manual.interior.pages.ConfigureCameraFragment
import de.fenvomex.auto.panorama.ui.manual.interior.pages.ConnectCameraWifiFragment
import de.fenvomex.auto.panorama.ui.manual.interior.pages.TurnOnCameraFragment
import org.parceler.Parcels

/**
 * numItems defaults to 2 in walkthrough mode, so only positions 0 and 1 exist there. Otherwise it
 * defaults to 3, which adds ConfigureCameraFragment. getCount reads this var on each call.
 */
class InteriorManualAdapter(
    fragmentManager: FragmentManager,
    var isWalkThrough: Boolean,
    private val ads: Ads?,
    var numItems: Int = if (isWalkThrough) 2 else 3
) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = numItems

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                val fragment = TurnOnCameraFragment()
                fragment.arguments = bundleOf("isWalkThrough" to isWalkThrough)
                fragment
            }
            1 -> {
                val fragment = ConnectCameraWifiFragment()
                fragment.arguments = bundleOf("isWalkThrough" to isWalkThrough)
                fragment
            }
            else -> {
                // Any position from 2 up lands here. A null ads value is still stored under the
                // ads key, as null.
                val fragment = ConfigureCameraFragment()
                fragment.arguments = bundleOf(
                    "isWalkThrough" to isWalkThrough,
                    "ads" to (ads?.let { Parcels.wrap(it) })
                )
                fragment
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Titles are just the index, so position 1 gives Page 1.
        return "Page $position"
    }
}
