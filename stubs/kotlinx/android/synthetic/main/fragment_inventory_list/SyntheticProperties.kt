// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_inventory_list
// (kotlinx.android.synthetic.main.fragment_inventory_list.*): each property finds the view of that id in the fragment's view.
// Used by: ui/inventory/InventoryFragment.kt.
package kotlinx.android.synthetic.main.fragment_inventory_list

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import de.fenvomex.auto.panorama.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each getter here runs findViewById on the fragment's view on every read, unlike the Kotlin
 * Android Extensions plugin, which kept found views in a cache per fragment.
 */
val Fragment.back_button get() = SyntheticViews.find<ImageView>(this, R.id.back_button)
val Fragment.clear_button get() = SyntheticViews.find<ImageView>(this, R.id.clear_button)
val Fragment.close_TV get() = SyntheticViews.find<TextView>(this, R.id.close_TV)
val Fragment.date_inventory_sort_view get() = SyntheticViews.find<LinearLayout>(this, R.id.date_inventory_sort_view)
val Fragment.inventory_list_switch get() = SyntheticViews.find<LinearLayout>(this, R.id.inventory_list_switch)
val Fragment.inventoryList_toolbar get() = SyntheticViews.find<LinearLayout>(this, R.id.inventoryList_toolbar)
val Fragment.inventoryList_viewpager get() = SyntheticViews.find<ViewPager>(this, R.id.inventoryList_viewpager)
val Fragment.neu_tV_Toolbar get() = SyntheticViews.find<TextView>(this, R.id.neu_tV_Toolbar)
val Fragment.radio_group get() = SyntheticViews.find<RadioGroup>(this, R.id.radio_group)
val Fragment.search_bar get() = SyntheticViews.find<LinearLayout>(this, R.id.search_bar)
val Fragment.search_ET get() = SyntheticViews.find<EditText>(this, R.id.search_ET)
val Fragment.search_icon_IV_Toolbar get() = SyntheticViews.find<ImageView>(this, R.id.search_icon_IV_Toolbar)
val Fragment.title_inventory_sort_view get() = SyntheticViews.find<LinearLayout>(this, R.id.title_inventory_sort_view)
val Fragment.title_toolbar get() = SyntheticViews.find<TextView>(this, R.id.title_toolbar)
val Fragment.upload_icon_IV_Toolbar get() = SyntheticViews.find<ImageView>(this, R.id.upload_icon_IV_Toolbar)
val Fragment.upload_TV get() = SyntheticViews.find<TextView>(this, R.id.upload_TV)
