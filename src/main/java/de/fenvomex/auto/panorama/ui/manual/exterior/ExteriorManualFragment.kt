/*
 * A three-page exterior walkthrough, shown full screen in sensor-driven landscape through
 * BaseFragment overrides. The pages live in a ViewPager2 backed by a PresenterAdapter with
 * ExteriorManualPresenter. Each page's button reports its position back here; this either moves
 * the pager forward or, on the last page, calls onBackPressed. onResume also asks the host to
 * enter fullscreen when that host is a MainActivity.
 */
package de.fenvomex.auto.panorama.ui.manual.exterior

import android.content.pm.ActivityInfo
import androidx.viewpager2.widget.ViewPager2
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.manual.ManualModel
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.MainActivity
import net.vallavan.android.recyclerviewpresenter.PresenterAdapter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class ExteriorManualFragment : BaseFragment() {

    // region constants
    override val layout = R.layout.fragment_exterior_manual
    override val screenOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    override val isFullScreen = true
    // endregion

    // region properties
    var adapter: PresenterAdapter? = null
    // endregion

    override fun subscribeUi() {
        super.subscribeUi()

        adapter = PresenterAdapter().apply {
            registerPresenter(ExteriorManualPresenter())
        }

        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = adapter

        // List order is page order. The detail and button strings are read only by
        // ExteriorManualPresenter.
        val data = listOf(
            ManualModel(image = R.drawable.ext_manual_1, label = R.string.start_position, detail = R.string.manual_detail_text1, button = R.string.exterior_manual_button_text1),
            ManualModel(image = R.drawable.ext_manual_2, label = R.string.iphone_ausrichten, detail = R.string.manual_detail_text2, button = R.string.exterior_manual_button_text2),
            ManualModel(image = R.drawable.ext_manual_3, label = R.string.gehen_sie_ios, detail = R.string.manual_detail_text3, button = R.string.exterior_manual_button_text3)
        )

        adapter?.submitList(data.map {
            // The index is the page's bind position. For example, a tap on page 0 shows page 1, a
            // tap on page 1 shows page 2, and index 2 or any other value falls to onBackPressed.
            // The pager is fetched through requireView(), so a click after the view is gone would
            // throw.
            PresenterModel(it, R.layout.item_exterior_manual, onItemClickListener = { _, _, index ->
                when(index) {
                    0 -> requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
                    1 -> requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem = 2
                    else -> onBackPressed()
                }
            })
        })
    }

    override fun unsubscribeUi() {
        super.unsubscribeUi()

        // The same teardown order as the list screen: detach from the pager, then clear and null
        // the adapter.
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = null
        adapter?.clear()
        adapter = null
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.enterFullscreen()
    }
}
