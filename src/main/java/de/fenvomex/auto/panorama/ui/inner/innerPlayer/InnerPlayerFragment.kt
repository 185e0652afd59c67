/*
 * Shows the selected ad's locally stored interior picture in a 360 view, turns a degree indicator
 * with the camera, and lets the user delete that picture. While the UI is subscribed, each
 * selected-ad update loads the bitmap from storage through innerCamera and hides the progress bar
 * once loading finishes. Deleting removes the file, clears the ad's interior references through
 * updateAds, then navigates home. unsubscribeUi must follow subscribeUi, because it removes the
 * same observer instance.
 */
package de.fenvomex.auto.panorama.ui.inner.innerPlayer

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.symevel.android.core.extensions.hide
import com.symevel.android.core.extensions.show
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.viewmodel.InnerCameraViewModel
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import kotlinx.android.synthetic.main.fragment_inner_player.view.*
import net.vallavan.logger.loge
import org.koin.android.ext.android.getKoin

class InnerPlayerFragment : BaseFragment() {

    protected override val layout: Int = R.layout.fragment_inner_player
    override val isFullScreen = true

    val innerCamera by lazy {
        getKoin().rootScope.get<InnerCameraViewModel>()
    }

    val inventoryList by lazy {
        getKoin().rootScope.get<InventoryListViewModel>()
    }

    override fun subscribeUi() {
        super.subscribeUi()

        // Stays visible until onAdsUpdate or onDelete hides it.
        view!!.progressbar.show()

        inventoryList.selectedAds.observe(
            this,
            onAdsUpdate
        )

        view!!.threeHundredSixtyView.setOnCameraRotation { _, angle, _ ->
            try {
                // Negates the angle so the indicator turns against the camera; a camera angle of
                // 30 gives a rotation of -30.
                view!!.degreeIndicatorPlayer.rotation = -angle
            } catch (e: Exception) {
                e.message?.let { loge(message = it) }
            }
        }

        view!!.trash_button.setOnClickListener {
            view!!.progressbar.show()
            onDelete()
        }

        view!!.back_button.setOnClickListener {
            findNavController().navigate(R.id.action_inner_player_to_home)
        }
    }

    override fun unsubscribeUi() {
        super.unsubscribeUi()
        // This matches the registration only because onAdsUpdate is one stored Observer; a fresh
        // lambda here would remove nothing.
        inventoryList.selectedAds.removeObserver(onAdsUpdate)
    }

    private fun onDelete() {
        // Only hides the progress bar when no ad is selected or the ad has no local interior path.
        this.inventoryList.selectedAds.value?.let { selectedAd ->
            selectedAd.interiorLocalImagePath?.let { interiorLocalImagePath ->
                this.innerCamera.deleteExternalFile(interiorLocalImagePath) {
                    if (!it) {
                        loge(message = "interior picture not deleted")
                    } else {
                        // clear both interior image references of the ad
                        val ad = selectedAd.run {
                            // copy keeps every other field of the ad unchanged.
                            copy(
                                interiorLocalImagePath = null,
                                interiorImageUrl = null
                            )
                        }
                        this.inventoryList.updateAds(ad)
                    }
                    // Runs whether or not the file was deleted, so navigation home happens on
                    // failure too.
                    view!!.progressbar.hide()
                    findNavController().navigate(R.id.action_inner_player_to_home)
                }
            }
        } ?: view!!.progressbar.hide()
    }

    /**
     * Held as a field so observe and removeObserver get the same instance.
     */
    private val onAdsUpdate = Observer<Ads> {
        this.onAdsUpdate(it)
    }

    private fun onAdsUpdate(ads: Ads?) {
        // Returns early, hiding the progress bar, when the ad or its local interior path is null, so
        // no bitmap is loaded.
        this.innerCamera.getBitmapFromStorage(ads?.interiorLocalImagePath ?: return view!!.progressbar.hide()) { bitmap ->
            if (bitmap != null) {
                view!!.threeHundredSixtyView.setBitmap(bitmap)
            } else {
                loge(message = "interior picture not loaded")
            }
            view!!.progressbar.hide()
        }
    }
}
