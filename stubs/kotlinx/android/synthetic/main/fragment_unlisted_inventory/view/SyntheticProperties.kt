// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_unlisted_inventory
// (kotlinx.android.synthetic.main.fragment_unlisted_inventory.view.*): each property finds the view of that id in the view it is called on.
// Used by: ui/inventory/notListed/UnlistedInventoryFragment.kt.
package kotlinx.android.synthetic.main.fragment_unlisted_inventory.view

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.fenvomex.auto.panorama.R
import kotlinx.android.synthetic.SyntheticViews

val View.new_car_button get() = SyntheticViews.find<AppCompatButton>(this, R.id.new_car_button)
val View.not_listed_car_Items_RV get() = SyntheticViews.find<RecyclerView>(this, R.id.not_listed_car_Items_RV)
val View.swipe_refresh get() = SyntheticViews.find<SwipeRefreshLayout>(this, R.id.swipe_refresh)
