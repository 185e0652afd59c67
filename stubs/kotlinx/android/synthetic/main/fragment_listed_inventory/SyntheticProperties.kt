// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_listed_inventory
// (kotlinx.android.synthetic.main.fragment_listed_inventory.*): each property finds the view of that id in the fragment's view.
// Used by: ui/inventory/listed/ListedInventoryFragment.kt.
package kotlinx.android.synthetic.main.fragment_listed_inventory

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import de.fenvomex.auto.panorama.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.button_finish get() = SyntheticViews.find<AppCompatButton>(this, R.id.button_finish)
