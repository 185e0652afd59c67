/*
 * Binds a SettingsEntryChoice into the item_setting_choice row: the title goes into label and the
 * checkmark shows according to checked. A click forwards the model, the row view and the bound
 * position to the model's onItemClickListener, and does nothing when no listener is set.
 */
package de.fenvomex.auto.panorama.ui.settings.logo

import androidx.recyclerview.widget.RecyclerView

import com.symevel.android.core.extensions.onClick
import com.symevel.android.core.extensions.show

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.settings.SettingsEntryChoice

import kotlinx.android.synthetic.main.item_setting_choice.view.*

import net.vallavan.android.recyclerviewpresenter.Adapter
import net.vallavan.android.recyclerviewpresenter.Presenter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class SettingsItemChoicePresenter : Presenter<SettingsEntryChoice>() {

    override val layout = R.layout.item_setting_choice

    override fun bindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: PresenterModel<SettingsEntryChoice>,
        position: Int,
        payloads: List<Any>?,
        adapter: Adapter
    ) {

        with(viewHolder.itemView) {

            label.text = item.model.title

            onClick {

                // The position is the one captured when this row was bound, not one read at click
                // time.
                item.onItemClickListener?.invoke(item.model, this, position)
            }

            checkmark_image.show(item.model.checked)
        }
    }
}
