// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_logo_settings
// (kotlinx.android.synthetic.main.fragment_logo_settings.*): each property finds the view of that id in the fragment's view.
// Used by: ui/settings/logo/LogoSettingsFragment.kt.
package kotlinx.android.synthetic.main.fragment_logo_settings

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.fenvomex.auto.panorama.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.cancel_TV get() = SyntheticViews.find<TextView>(this, R.id.cancel_TV)
val Fragment.settings_list get() = SyntheticViews.find<RecyclerView>(this, R.id.settings_list)
val Fragment.settings_titlebar get() = SyntheticViews.find<View>(this, R.id.settings_titlebar)
val Fragment.uploadLogoContainer get() = SyntheticViews.find<ConstraintLayout>(this, R.id.uploadLogoContainer)
