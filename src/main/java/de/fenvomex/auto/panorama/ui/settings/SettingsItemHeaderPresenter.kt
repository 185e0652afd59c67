/*
 * Fills a section header row by copying the header entry's title into the row's label view;
 * nothing else is bound and no click handling is added.
 */
package de.fenvomex.auto.panorama.ui.settings

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.settings.SettingsEntryHeader
import net.vallavan.android.recyclerviewpresenter.Adapter
import net.vallavan.android.recyclerviewpresenter.Presenter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class SettingsItemHeaderPresenter : Presenter<SettingsEntryHeader>() {

    override val layout = R.layout.item_setting_header

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, item: PresenterModel<SettingsEntryHeader>, position: Int, payloads: MutableList<Any>?, adapter: Adapter) = with(viewHolder.itemView) {

        // The expression body returns whatever `with` yields, which here is the result of this
        // assignment.
        findViewById<TextView>(R.id.label).text = item.model.title
    }
}
