/*
 * Binds a button entry to its row by showing the entry's title in the label view. A click anywhere
 * on the row runs the action stored in the entry, so tapping a settings button calls back into
 * whatever lambda the fragment supplied when building the list.
 */
package de.fenvomex.auto.panorama.ui.settings

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symevel.android.core.extensions.onClick
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.settings.SettingsEntryButton
import net.vallavan.android.recyclerviewpresenter.Adapter
import net.vallavan.android.recyclerviewpresenter.Presenter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class SettingsItemButtonPresenter : Presenter<SettingsEntryButton>() {

    override val layout = R.layout.item_setting_button

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, item: PresenterModel<SettingsEntryButton>, position: Int, payloads: MutableList<Any>?, adapter: Adapter) {

        viewHolder.itemView.apply {

            findViewById<TextView>(R.id.label).text = item.model.title
            // The listener is set on the whole row view, not just the label, so the entire item
            // area triggers the action.
            onClick { item.model.onButtonActionListener.invoke() }
        }
    }
}
