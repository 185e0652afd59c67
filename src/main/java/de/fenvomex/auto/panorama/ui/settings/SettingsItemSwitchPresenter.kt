/*
 * Binds a settings row holding a switch whose label, checked state and enabled state come from the
 * model. A disabled switch shows a progress bar in place of the hidden one. A user toggle writes
 * the new state back into the model, may disable the switch and then calls the model's listener
 * with the updated model.
 */
package de.fenvomex.auto.panorama.ui.settings

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.settings.SettingsEntrySwitch
import net.vallavan.android.recyclerviewpresenter.Adapter
import net.vallavan.android.recyclerviewpresenter.Presenter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class SettingsItemSwitchPresenter : Presenter<SettingsEntrySwitch>() {

    override val layout: Int = R.layout.item_setting_switch

    override fun bindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: PresenterModel<SettingsEntrySwitch>,
        position: Int,
        payloads: MutableList<Any>,
        adapter: Adapter
    ) {
        val itemView = viewHolder.itemView

        itemView.findViewById<SwitchCompat>(R.id.switchButton).text = item.model.title

        // progress is shown while the switch is disabled
        val progress = itemView.findViewById<ProgressBar>(R.id.progressBar)
        progress.visibility = if (item.model.enabled) View.INVISIBLE else View.VISIBLE

        val button = itemView.findViewById<SwitchCompat>(R.id.switchButton)
        button.isEnabled = item.model.enabled

        // The listener is cleared before isChecked is set, so restoring state on a recycled view
        // fires neither the old item's listener nor this item's callback.
        button.setOnCheckedChangeListener(null)
        button.isChecked = item.model.isChecked
        button.setOnCheckedChangeListener { _, isChecked ->
            item.model.isChecked = isChecked
            // When disableOnClick is true the switch turns off right after a toggle; the progress
            // bar only appears once the item is bound again with enabled still false.
            item.model.enabled = !item.model.disableOnClick
            itemView.findViewById<SwitchCompat>(R.id.switchButton).isEnabled = item.model.enabled
            item.model.onSwitchActionListener.invoke(item.model)
        }
    }
}
