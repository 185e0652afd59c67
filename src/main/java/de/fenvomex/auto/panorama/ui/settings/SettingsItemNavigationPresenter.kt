/*
 * Binds a settings row that shows a title and, on click, navigates to the destination id stored in
 * its model. Each click builds navigation options that clear the back stack up to the settings
 * destination and slide the new screen in from the right.
 */
package de.fenvomex.auto.panorama.ui.settings

import android.widget.TextView
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.settings.SettingsEntryNavigation
import net.vallavan.android.recyclerviewpresenter.Adapter
import net.vallavan.android.recyclerviewpresenter.Presenter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class SettingsItemNavigationPresenter : Presenter<SettingsEntryNavigation>() {

    override val layout: Int = R.layout.item_setting_navigation

    override fun bindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: PresenterModel<SettingsEntryNavigation>,
        position: Int,
        payloads: MutableList<Any>,
        adapter: Adapter
    ) {
        val itemView = viewHolder.itemView

        itemView.findViewById<TextView>(R.id.label).text = item.model.title

        itemView.setOnClickListener {
            // Passing true makes the pop inclusive, so the settings entry itself is removed along
            // with anything above it, and back does not return to it.
            val options = NavOptions.Builder()
                .setPopUpTo(R.id.settings, true)
                .setEnterAnim(R.anim.enter_from_right)
                .build()

            itemView.findNavController().navigate(item.model.destinationId, null, options)
        }
    }
}
