/*
 * Shows the manual menu: a titlebar with no back button and a RecyclerView with two entries, one
 * for exterior and one for interior. subscribeUi builds a PresenterAdapter with
 * ManualItemPresenter, fills it, and gives each entry a listener that follows that entry's
 * navigation action. unsubscribeUi detaches and drops the adapter, so the two calls are meant to
 * run as a pair around the view's lifetime.
 */
package de.fenvomex.auto.panorama.ui.manual

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.symevel.android.core.extensions.getResString
import com.symevel.android.core.extensions.hide
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.manual.ManualModel
import de.fenvomex.auto.panorama.ui.BaseFragment
import net.vallavan.android.recyclerviewpresenter.PresenterAdapter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class ManualListFragment : BaseFragment() {

    // region constants
    override val layout: Int = R.layout.fragment_manual_list
    // endregion

    // region properties
    private var adapter: PresenterAdapter? = null
    // endregion

    override fun subscribeUi() {
        super.subscribeUi()

        // The titlebar is an included view, so the back button and the title are looked up inside
        // it rather than from the root.
        requireView().findViewById<View>(R.id.manual_titlebar).findViewById<Button>(R.id.back_button).hide(true)
        requireView().findViewById<View>(R.id.manual_titlebar).findViewById<TextView>(R.id.title).text = R.string.kManuals.getResString()

        adapter = PresenterAdapter().apply {
            registerPresenter(ManualItemPresenter())
        }

        requireView().findViewById<RecyclerView>(R.id.manualItems_RV).adapter = adapter

        val data = arrayListOf(
            ManualModel(image = R.drawable.guide_walkaround, label = R.string.außenaufnahme, destination =  R.id.action_home_to_exterior_manual),
            ManualModel(image = R.drawable.guide_inside, label = R.string.innenaufnahme, destination =  R.id.action_home_to_interior_manual)
        )

        adapter?.submitList(data.map {
            // The layout id matches the layout declared by the registered presenter, and the
            // model's hashCode string is passed as the item key. The tapped entry's own
            // destination action is followed, with isWalkThrough=false passed as an argument.
            PresenterModel(it, R.layout.item_manual, it.hashCode().toString(), onItemClickListener = { model, _, _ ->
                findNavController().navigate(model.destination, bundleOf("isWalkThrough" to false))
            })
        })
    }

    override fun unsubscribeUi() {
        super.unsubscribeUi()

        // The RecyclerView is cleared first so it no longer references the adapter. The adapter is
        // then emptied and released. requireView() means this must run while the view still
        // exists.
        requireView().findViewById<RecyclerView>(R.id.manualItems_RV).adapter = null
        adapter?.clear()
        adapter = null
    }
}
