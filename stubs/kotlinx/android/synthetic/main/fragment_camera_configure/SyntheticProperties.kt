// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_camera_configure
// (kotlinx.android.synthetic.main.fragment_camera_configure.*): each property finds the view of that id in the fragment's view.
// Used by: ui/manual/interior/pages/ConfigureCameraFragment.kt.
package kotlinx.android.synthetic.main.fragment_camera_configure

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import de.fenvomex.auto.panorama.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.button_continue get() = SyntheticViews.find<AppCompatButton>(this, R.id.button_continue)
