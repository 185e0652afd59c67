// Stands in for the Kotlin Android Extensions synthetic properties of layout item_setting_choice
// (kotlinx.android.synthetic.main.item_setting_choice.view.*): each property finds the view of that id in the view it is called on.
// Used by: ui/settings/logo/SettingsItemChoicePresenter.kt.
package kotlinx.android.synthetic.main.item_setting_choice.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.fenvomex.auto.panorama.R
import kotlinx.android.synthetic.SyntheticViews

val View.checkmark_image get() = SyntheticViews.find<ImageView>(this, R.id.checkmark_image)
val View.label get() = SyntheticViews.find<TextView>(this, R.id.label)
