/*
 * Hosts the interior manual pager. subscribeUi builds an InteriorManualAdapter from this
 * fragment's own arguments, binds it to the view pager and indicator, and wires the two close
 * controls. Child pages read isWalkThrough and ads back from here through parentFragment.
 */
package de.fenvomex.auto.panorama.ui.manual.interior

import com.symevel.android.core.extensions.gone
import com.symevel.android.core.storage.FragmentArgumentDelegate
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.util.autoCleared
import kotlinx.android.synthetic.main.fragment_interior_manual.*

class InteriorManualFragment : BaseFragment() {

    override val layout = R.layout.fragment_interior_manual

    val isWalkThrough: Boolean? by FragmentArgumentDelegate()
    val ads: Ads? by FragmentArgumentDelegate()

    // Holds the adapter through autoCleared; it is assigned only in subscribeUi.
    var adapter by autoCleared<InteriorManualAdapter>()

    override fun subscribeUi() {
        super.subscribeUi()
        // A missing isWalkThrough argument counts as false, which gives the three-page set.
        adapter = InteriorManualAdapter(childFragmentManager, isWalkThrough ?: false, ads)
        viewPager.adapter = adapter
        indicator.attachToViewPager(viewPager)

        close_button.setOnClickListener { onBackPressed() }
        // This cross only hides the connection-failure layout and stays on the screen.
        image_close.setOnClickListener { layout_camera_connection_fail.gone() }
    }
}
