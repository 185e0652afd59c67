/*
 * Binds a settings row that shows a link's title and, when tapped, opens the legal screen through
 * a navigation action. The link's web address and title go in a bundle under the keys that
 * LegalFragment reads back, so the legal screen gets the page to load and the heading to show.
 */
package de.fenvomex.auto.panorama.ui.settings

import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.symevel.android.core.extensions.onClick
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.settings.SettingsEntryLink
import de.fenvomex.auto.panorama.ui.settings.legal.LegalFragment.Companion.TITLE_NAME_KEY
import de.fenvomex.auto.panorama.ui.settings.legal.LegalFragment.Companion.URL_ADDRESS_KEY
import net.vallavan.android.recyclerviewpresenter.Adapter
import net.vallavan.android.recyclerviewpresenter.Presenter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class SettingsItemLinkPresenter : Presenter<SettingsEntryLink>() {

    override val layout: Int = R.layout.item_setting_link

    override fun bindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: PresenterModel<SettingsEntryLink>,
        position: Int,
        payloads: MutableList<Any>,
        adapter: Adapter
    ) {
        val itemView = viewHolder.itemView

        itemView.findViewById<TextView>(R.id.label).text = item.model.title

       itemView.onClick {
            // The keys come from LegalFragment's companion, so this sender and the fragment
            // reading the arguments use the same names.
            val bundle = bundleOf(URL_ADDRESS_KEY to item.model.webLink,
                    TITLE_NAME_KEY to item.model.title)
            itemView.findNavController().navigate(R.id.action_home_to_legal, bundle)
        }
    }
}
