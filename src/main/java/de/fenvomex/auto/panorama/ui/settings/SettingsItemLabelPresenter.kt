/*
 * Shows a plain text entry, such as the version line, by setting its label into the row's text
 * view, with no interaction attached.
 */
package de.fenvomex.auto.panorama.ui.settings

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.settings.SettingsEntryLabel
import net.vallavan.android.recyclerviewpresenter.Adapter
import net.vallavan.android.recyclerviewpresenter.Presenter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class SettingsItemLabelPresenter : Presenter<SettingsEntryLabel>() {

    override val layout = R.layout.item_setting_label

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, item: PresenterModel<SettingsEntryLabel>, position: Int, payloads: MutableList<Any>?, adapter: Adapter) {

        viewHolder.itemView.apply {

            // The model's label field is bound here; header entries and button entries use a title
            // field instead.
            findViewById<TextView>(R.id.label).text = item.model.label
        }
    }
}
