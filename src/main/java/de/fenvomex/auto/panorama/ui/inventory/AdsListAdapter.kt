package de.fenvomex.auto.panorama.ui.inventory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import de.fenvomex.auto.panorama.AppExecutors
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.databinding.ItemAdsBinding
import de.fenvomex.auto.panorama.models.InExFileState
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.ui.common.DataBoundListAdapter

/**
 * The rows of the listed and the not-listed inventory. Each row control hands its ad to one
 * callback of [onAdsClickListener]; the list is diffed on the disk executor.
 */
class AdsListAdapter(
    private val onAdsClickListener: OnAdsClickListener,
    private val dataBindingComponent: DataBindingComponent,
    appExecutors: AppExecutors
) : DataBoundListAdapter<Ads, ItemAdsBinding>(
    appExecutors = appExecutors,
    diffCallback = object : DiffUtil.ItemCallback<Ads>() {
        // One row per ad id
        override fun areItemsTheSame(oldItem: Ads, newItem: Ads): Boolean =
            oldItem.adId == newItem.adId

        // Ads is a data class, so any changed field (progress, state, title ...) rebinds the row
        override fun areContentsTheSame(oldItem: Ads, newItem: Ads): Boolean =
            oldItem == newItem
    }
) {

    override fun createBinding(parent: ViewGroup): ItemAdsBinding {
        val binding = DataBindingUtil.inflate<ItemAdsBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_ads,
            parent,
            false,
            dataBindingComponent
        )
        // The listeners read the ad bound at click time, so a recycled row calls back with its
        // current item.
        fun View.callsBack(callback: (Ads) -> Unit) = setOnClickListener {
            binding.ads?.let(callback)
        }
        with(binding) {
            addInnerButton.callsBack(onAdsClickListener::onInnerViewClicked)
            innerViewIV.callsBack(onAdsClickListener::onInnerViewClicked)
            addOuterButton.callsBack(onAdsClickListener::onOuterViewClicked)
            outerViewIV.callsBack(onAdsClickListener::onOuterViewClicked)
            carPhotoView.callsBack(onAdsClickListener::onCarPhotoClicked)
            editNameButton.callsBack(onAdsClickListener::onEditNameClicked)
            trashButton.callsBack(onAdsClickListener::onDeleteLinkClicked)
            clipButton.callsBack(onAdsClickListener::onStabilizeClicked)
            uploadCarTV.callsBack(onAdsClickListener::onUploadClicked)
        }
        return binding
    }

    override fun bind(binding: ItemAdsBinding, item: Ads) {
        binding.ads = item
        // The pictures are not in the layout's bindings: the ad photo and each side's thumbnail
        // load here, a side's add tile shows only while it has no file, and the clip (stabilize) button
        // only while the row holds a local exterior video.
        with(dataBindingComponent.fragmentBindingAdapters) {
            bindImage(binding.carPhotoView, item.image, null)
            bindImage(binding.innerViewIV, item.interiorLocalThumbPath ?: item.interiorThumbnailUrl, null)
            bindImage(binding.outerViewIV, item.firstFrameThumbnail ?: item.exteriorThumbnailUrl, null)
        }
        binding.innerAddGroup.visibility = if (item.interiorFileState == InExFileState.NONE) View.VISIBLE else View.GONE
        binding.outerAddGroup.visibility = if (item.exteriorFileState == InExFileState.NONE) View.VISIBLE else View.GONE
        binding.clipButton.visibility = if (item.exteriorLocalVideoPath.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
