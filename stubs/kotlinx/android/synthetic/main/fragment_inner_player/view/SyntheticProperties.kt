// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_inner_player
// (kotlinx.android.synthetic.main.fragment_inner_player.view.*): each property finds the view of that id in the view it is called on.
// Used by: ui/inner/innerPlayer/InnerPlayerFragment.kt.
package kotlinx.android.synthetic.main.fragment_inner_player.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.symevel.threehundredsixtyplayer.ThreeHundredSixtyPlayer
import de.fenvomex.auto.panorama.R
import kotlinx.android.synthetic.SyntheticViews

val View.back_button get() = SyntheticViews.find<ImageView>(this, R.id.back_button)
val View.degreeIndicatorPlayer get() = SyntheticViews.find<ImageView>(this, R.id.degreeIndicatorPlayer)
val View.progressbar get() = SyntheticViews.find<ProgressBar>(this, R.id.progressbar)
val View.threeHundredSixtyView get() = SyntheticViews.find<ThreeHundredSixtyPlayer>(this, R.id.threeHundredSixtyView)
val View.trash_button get() = SyntheticViews.find<ImageView>(this, R.id.trash_button)
