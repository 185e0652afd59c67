// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_edit_name
// (kotlinx.android.synthetic.main.fragment_edit_name.*): each property finds the view of that id in the fragment's view.
// Used by: ui/inventory/edit/EditNameFragment.kt.
package kotlinx.android.synthetic.main.fragment_edit_name

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.fenvomex.auto.panorama.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.cancel_TV get() = SyntheticViews.find<TextView>(this, R.id.cancel_TV)
val Fragment.edit_name_ET get() = SyntheticViews.find<EditText>(this, R.id.edit_name_ET)
val Fragment.finish_TV get() = SyntheticViews.find<TextView>(this, R.id.finish_TV)
