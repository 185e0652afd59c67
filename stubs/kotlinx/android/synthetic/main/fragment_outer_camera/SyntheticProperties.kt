// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_outer_camera
// (kotlinx.android.synthetic.main.fragment_outer_camera.*): each property finds the view of that id in the fragment's view.
// Used by: ui/outer/outerCamera/OuterCameraFragment.kt.
package kotlinx.android.synthetic.main.fragment_outer_camera

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.otaliastudios.cameraview.CameraView
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.ui.paintcode.CompassView
import de.fenvomex.auto.panorama.ui.paintcode.RecButtonView
import de.fenvomex.auto.panorama.ui.paintcode.TiltBarView
import de.fenvomex.auto.panorama.ui.paintcode.VerticalTiltView
import kotlinx.android.synthetic.SyntheticViews

/**
 * In this stub, every read of these properties searches the fragment's view tree again. The Kotlin
 * Android Extensions plugin did the search once per view and answered later reads from its
 * per-fragment cache.
 */
val Fragment.camera_preview get() = SyntheticViews.find<CameraView>(this, R.id.camera_preview)
val Fragment.compass get() = SyntheticViews.find<CompassView>(this, R.id.compass)
val Fragment.compass_container get() = SyntheticViews.find<LinearLayout>(this, R.id.compass_container)
val Fragment.container_hint_1 get() = SyntheticViews.find<LinearLayout>(this, R.id.container_hint_1)
val Fragment.debugCompass get() = SyntheticViews.find<CompassView>(this, R.id.debugCompass)
val Fragment.ghost_view get() = SyntheticViews.find<ImageView>(this, R.id.ghost_view)
val Fragment.image_view_close get() = SyntheticViews.find<ImageView>(this, R.id.image_view_close)
val Fragment.left_vertical_tiltbarView get() = SyntheticViews.find<VerticalTiltView>(this, R.id.left_vertical_tiltbarView)
val Fragment.manual_button_hint1 get() = SyntheticViews.find<LinearLayout>(this, R.id.manual_button_hint1)
val Fragment.manual_button_hint2 get() = SyntheticViews.find<LinearLayout>(this, R.id.manual_button_hint2)
val Fragment.record_button get() = SyntheticViews.find<RecButtonView>(this, R.id.record_button)
val Fragment.record_label get() = SyntheticViews.find<TextView>(this, R.id.record_label)
val Fragment.right_vertical_tiltbarView get() = SyntheticViews.find<VerticalTiltView>(this, R.id.right_vertical_tiltbarView)
val Fragment.sensorValues get() = SyntheticViews.find<TextView>(this, R.id.sensorValues)
val Fragment.startValues get() = SyntheticViews.find<TextView>(this, R.id.startValues)
val Fragment.text_right_direction get() = SyntheticViews.find<TextView>(this, R.id.text_right_direction)
val Fragment.text_wrong_direction get() = SyntheticViews.find<TextView>(this, R.id.text_wrong_direction)
val Fragment.tiltbarView get() = SyntheticViews.find<TiltBarView>(this, R.id.tiltbarView)
