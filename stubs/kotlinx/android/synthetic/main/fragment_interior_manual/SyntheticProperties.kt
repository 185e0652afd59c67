// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_interior_manual
// (kotlinx.android.synthetic.main.fragment_interior_manual.*): each property finds the view of that id in the fragment's view.
// Used by: ui/manual/interior/InteriorManualFragment.kt.
package kotlinx.android.synthetic.main.fragment_interior_manual

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import de.fenvomex.auto.panorama.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.close_button get() = SyntheticViews.find<ImageView>(this, R.id.close_button)
val Fragment.image_close get() = SyntheticViews.find<AppCompatImageView>(this, R.id.image_close)
val Fragment.indicator get() = SyntheticViews.find<IndefinitePagerIndicator>(this, R.id.indicator)
val Fragment.layout_camera_connection_fail get() = SyntheticViews.find<CardView>(this, R.id.layout_camera_connection_fail)
val Fragment.viewPager get() = SyntheticViews.find<ViewPager>(this, R.id.viewPager)
