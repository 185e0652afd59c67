/*
 * Binds one walkthrough page from a ManualModel into item_exterior_manual: headline, detail text,
 * button caption and image. The next button forwards to the PresenterModel listener with the page
 * position, leaving page flow to the fragment. The close button navigates up on its own, through
 * the NavController found from the item view, without going through that listener.
 */
package de.fenvomex.auto.panorama.ui.manual.exterior

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.symevel.android.core.extensions.getResString
import com.symevel.android.core.extensions.onClick
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.manual.ManualModel
import net.vallavan.android.recyclerviewpresenter.Adapter
import net.vallavan.android.recyclerviewpresenter.Presenter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class ExteriorManualPresenter : Presenter<ManualModel>() {

    override val layout: Int = R.layout.item_exterior_manual

    override fun bindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: PresenterModel<ManualModel>,
        position: Int,
        payloads: List<Any>?,
        adapter: Adapter
    ) {
        viewHolder.itemView.run {
            findViewById<TextView>(R.id.headline_manual_TV).run {
                text = item.model.label.getResString()
            }

            findViewById<TextView>(R.id.detail_manual_TV).run {
                text = item.model.detail.getResString()
            }

            findViewById<Button>(R.id.next_manual_button).run {
                text = item.model.button.getResString()
            }

            findViewById<ImageView>(R.id.exterior_manual_View).run {
                // Unlike the list row, the drawable is set as the image content, so the
                // ImageView's scaleType applies.
                setImageResource(item.model.image)
            }

            findViewById<Button>(R.id.next_manual_button).run {
                onClick {
                    // The position is fixed at bind time; ExteriorManualFragment maps 0 and 1 to
                    // the following page and any other value to going back.
                    item.onItemClickListener?.invoke(item.model, viewHolder.itemView, position)
                }
            }

            findViewById<ImageView>(R.id.close_button).run {
                onClick {
                    // findNavController walks up from the item view to the enclosing NavHost.
                    // navigateUp's boolean result, false when there is nothing to go up to, is
                    // ignored.
                    viewHolder.itemView.findNavController().navigateUp()
                }
            }
        }
    }

}
