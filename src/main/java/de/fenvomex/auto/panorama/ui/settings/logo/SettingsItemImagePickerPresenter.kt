/*
 * Binds one settings row for choosing a logo image, reading all state from the
 * SettingsEntryImagePicker model on every bind. The upload and delete buttons forward clicks to
 * the model's handlers, and the progress bar follows the model's loading flag. The row then either
 * loads the chosen image URI with a cross-fade or draws the MainStyleKit placeholder through
 * Glide. Each branch also sets the upload button's label and the delete button's visibility.
 */
package de.fenvomex.auto.panorama.ui.settings.logo

import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.symevel.android.core.extensions.onClick
import com.symevel.android.core.extensions.resString
import com.github.florent37.application.provider.getApplication

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.koin.modules.GlideApp
import de.fenvomex.auto.panorama.models.settings.SettingsEntryImagePicker
import de.fenvomex.auto.panorama.ui.paintcode.MainStyleKit

import net.vallavan.android.recyclerviewpresenter.Adapter
import net.vallavan.android.recyclerviewpresenter.Presenter
import net.vallavan.android.recyclerviewpresenter.PresenterModel

class SettingsItemImagePickerPresenter : Presenter<SettingsEntryImagePicker>() {

    override val layout = R.layout.item_setting_logopicker

    override fun bindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: PresenterModel<SettingsEntryImagePicker>,
        position: Int,
        payloads: MutableList<Any>?,
        adapter: Adapter
    ) {
        with(viewHolder.itemView) {
            // Listeners are set again on each bind, so a recycled row always calls the handlers of
            // the model it currently shows.
            findViewById<Button>(R.id.upload_button).onClick { item.model.handleImageUploadAction() }
            val deleteButton = findViewById<ImageButton>(R.id.delete_button)
            deleteButton.onClick { item.model.handleImageDeleteAction() }

            val loadingbar = findViewById<ProgressBar>(R.id.loadingbar)
            // GONE removes the bar from the layout entirely while nothing is loading.
            loadingbar.visibility = if (item.model.isLoading) View.VISIBLE else View.GONE

            findViewById<TextView>(R.id.info).text = R.string.kLogoChoose.resString

            // Uri.EMPTY means no image has been chosen yet. Each branch sets the image, the label
            // and the delete visibility, so a recycled view never keeps the previous row's state.
            if (item.model.imageUri != Uri.EMPTY) {
                // getApplication()!! throws if no application is available. waitForLayout delays
                // sizing until the ImageView is laid out, and clearOnDetach clears the request
                // when the view is detached from the window.
                GlideApp.with(getApplication()!!)
                    .load(item.model.imageUri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(findViewById<ImageView>(R.id.logo_placeholder))
                    .waitForLayout()
                    .clearOnDetach()
                findViewById<Button>(R.id.upload_button).text = R.string.kLogoChange.resString
                deleteButton.visibility = View.VISIBLE
            } else {
                GlideApp.with(getApplication()!!)
                    .load(MainStyleKit.imageOfLogoPlaceholder())
                    .into(findViewById<ImageView>(R.id.logo_placeholder))
                    .waitForLayout()
                    .clearOnDetach()
                findViewById<Button>(R.id.upload_button).text = R.string.kLogoUpload.resString
                // INVISIBLE, unlike the progress bar's GONE, keeps the delete button's space, so
                // the layout does not shift between states.
                deleteButton.visibility = View.INVISIBLE
            }
        }
    }
}
