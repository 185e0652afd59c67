/*
 * Binds one ManualModel entry into an item_manual row: its drawable, its label string and a click
 * handler on the row container. The click does not navigate here. It hands the model, the row view
 * and the bind position to the listener stored on the PresenterModel, so whoever builds the list
 * decides what a tap does.
 */
package de.fenvomex.auto.panorama.ui.manual

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.symevel.android.core.extensions.getResString
import com.symevel.android.core.extensions.onClick
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.manual.ManualModel
import net.vallavan.android.recyclerviewpresenter.Adapter
import net.vallavan.android.recyclerviewpresenter.Presenter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class ManualItemPresenter : Presenter<ManualModel>() {

    override val layout: Int = R.layout.item_manual

    override fun bindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: PresenterModel<ManualModel>,
        position: Int,
        payloads: List<Any>?,
        adapter: Adapter
    ) {
        viewHolder.itemView.run {
            findViewById<ImageView>(R.id.guide_car_IV).run {
                // The drawable id is applied as the view background, not as the image source, so
                // the ImageView's scaleType does not affect it.
                setBackgroundResource(item.model.image)
            }

            findViewById<TextView>(R.id.guide_type_TV).run {
                text = item.model.label.getResString()
            }

            findViewById<ConstraintLayout>(R.id.manual_type_view).run {
                onClick {
                    // The listener is nullable; without one a tap does nothing. The position is
                    // the one captured when the row was bound.
                    item.onItemClickListener?.invoke(item.model, viewHolder.itemView, position)
                }
            }
        }
    }

}
