/*
 * Shows the unlisted ads in a RecyclerView fed by the view model's results LiveData, and sends
 * taps on each ad to the camera, preview, player or name-editing screens. subscribeUi builds the
 * adapter before it starts observing, and unsubscribeUi detaches the adapter and removes the
 * observers. onPause and onResume keep the scroll position in the view model's listState. Every
 * click handler except delete, stabilize and upload first stores the tapped ad in selectedAds.
 */
package de.fenvomex.auto.panorama.ui.inventory.notListed

import androidx.core.os.bundleOf
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.symevel.android.core.extensions.gone
import com.symevel.android.core.extensions.onClick
import de.fenvomex.auto.panorama.AppExecutors
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.binding.FragmentDataBindingComponent
import de.fenvomex.auto.panorama.extensions.showDeleteLinkCarAlert
import de.fenvomex.auto.panorama.models.InExFileState
import de.fenvomex.auto.panorama.models.Resource
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.storage.repository.Status
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.inventory.AdsListAdapter
import de.fenvomex.auto.panorama.ui.inventory.OnAdsClickListener
import de.fenvomex.auto.panorama.ui.inventory.OnBeforeUpdateCarItemListener
import de.fenvomex.auto.panorama.viewmodel.InnerCameraViewModel
import de.fenvomex.auto.panorama.viewmodel.UnlistedInventoryListViewModel
import kotlinx.android.synthetic.main.fragment_unlisted_inventory.view.*
import net.vallavan.logger.Logger.logd
import net.vallavan.logger.Logger.loge
import net.vallavan.resourceextension.resBoolean
import org.koin.android.ext.android.inject
import org.parceler.Parcels

class UnlistedInventoryFragment : BaseFragment() {
    override val layout = R.layout.fragment_unlisted_inventory

    val unlistedInventoryListViewModel by inject<UnlistedInventoryListViewModel>()
    val innerCamera by inject<InnerCameraViewModel>()

    private var listAdapter: AdsListAdapter? = null

    private val appExecutors by inject<AppExecutors>()

    /**
     * Set from outside through setOnBeforeUpdateCarItemListener and called only from
     * onCarPhotoClicked; while it is null, a photo tap only updates selectedAds.
     */
    private var callback: OnBeforeUpdateCarItemListener? = null

    private var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)

    fun setOnBeforeUpdateCarItemListener(callback: OnBeforeUpdateCarItemListener) {
        this.callback = callback
    }

    /**
     * Null emissions are ignored. On SUCCESS the list is submitted and the new car button gets
     * gone(true) when there are ads; for example, three ads make isNullOrEmpty false, so not()
     * passes true, while a null or empty list passes false.
     */
    private val onAdsUpdate = Observer<Resource<List<Ads>>> {
        if (it == null) {
            return@Observer
        }
        when (it.status) {

            Status.SUCCESS -> {
                listAdapter?.submitList(it.data)
                requireView().swipe_refresh?.isRefreshing = false
                requireView().new_car_button?.gone(it.data.isNullOrEmpty().not())
                logd { "${it.data}" }
            }
            // LOADING only shows the refresh indicator; ERROR logs the message, or an empty string
            // when there is none, and stops the indicator without touching the list.
            Status.LOADING -> requireView().swipe_refresh?.isRefreshing = true
            Status.ERROR -> {
                loge { it.message ?: "" }
                requireView().swipe_refresh?.isRefreshing = false
            }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // The adapter must exist before observing, because submitList goes through a null-safe
        // call and would silently drop an emission that arrives while listAdapter is null.
        initAdapter()
        requireView().new_car_button.onClick {
            unlistedInventoryListViewModel.addLinkingAds()
        }
        unlistedInventoryListViewModel.results.observe(this, onAdsUpdate)
    }

    override fun unsubscribeUi() {
        super.unsubscribeUi()
        // Both the field and the RecyclerView's reference are cleared, so a later emission finds
        // no adapter; removeObservers(this) drops every selectedAds observer registered with this
        // fragment as owner.
        listAdapter = null
        requireView().not_listed_car_Items_RV.adapter = null
        unlistedInventoryListViewModel.results.removeObserver(onAdsUpdate)
        unlistedInventoryListViewModel.selectedAds.removeObservers(this)
    }

    override fun onPause() {
        super.onPause()
        // Saved into the view model so the position survives this fragment's view; it is null if
        // the RecyclerView has no layout manager.
        unlistedInventoryListViewModel.listState = requireView().not_listed_car_Items_RV
            .layoutManager?.onSaveInstanceState()
    }

    override fun onResume() {
        super.onResume()
        // Restoring is skipped when nothing was saved, so a first resume keeps the default
        // position.
        if (unlistedInventoryListViewModel.listState != null) {
            requireView().not_listed_car_Items_RV?.layoutManager
                ?.onRestoreInstanceState(unlistedInventoryListViewModel.listState)
        }
    }

    private val onAdsClickListener = object : OnAdsClickListener {
        override fun onCarPhotoClicked(item: Ads) {
            // Forwards only when at least one local media path is present; for example, a blank
            // exterior video path with a non-blank interior image path still passes.
            if (item.exteriorLocalVideoPath.isNullOrBlank()
                .not() || item.interiorLocalImagePath.isNullOrBlank()
                .not()
            ) {
                unlistedInventoryListViewModel.selectedAds.value = item
                callback?.onBefore()
            }
        }

        override fun onEditNameClicked(item: Ads) {
            unlistedInventoryListViewModel.selectedAds.value = item
            val navController = findNavController()
            // Navigation runs only while the current destination is home, so a tap made when home
            // is not current is ignored instead of firing an action from the wrong destination.
            if (navController.currentDestination?.id == R.id.home) {
                navController.navigate(R.id.action_home_to_edit_name)
            }

        }

        override fun onOuterViewClicked(item: Ads) {
            unlistedInventoryListViewModel.selectedAds.value = item
            val navController = findNavController()
            when (item.exteriorFileState) {
                InExFileState.LOCAL -> {
                    // A LOCAL exterior goes to the sequential player only when a frame folder
                    // exists and the resource flag is true; that branch navigates by destination
                    // id without the home check. Otherwise the outer preview opens with controls
                    // disabled.
                    if (item.frameFolder != null && R.bool.use_sequential_player_for_outer_preview.resBoolean) {
                        findNavController().navigate(
                            R.id.freedom_player,
                            bundleOf(
                                "ads" to Parcels.wrap(item),
                                "frameFolder" to item.frameFolder
                            )
                        )
                    } else
                        if (navController.currentDestination?.id == R.id.home) navController.navigate(
                            R.id.action_home_to_outer_preview,
                            bundleOf(
                                "videoPath" to item.exteriorLocalVideoPath,
                                "enableControls" to false,
                                "isAfterRecording" to false
                            )
                        )
                }
                // NONE opens the outer camera; any other state does nothing.
                InExFileState.NONE -> if (navController.currentDestination?.id == R.id.home) navController.navigate(
                    R.id.action_home_to_outer_camera, bundleOf(
                        "ads" to Parcels.wrap(item)
                    )
                )
                else -> {}
            }
        }

        override fun onInnerViewClicked(item: Ads) {

            unlistedInventoryListViewModel.selectedAds.value = item
            val navController = findNavController()
            when (item.interiorFileState) {

                // without a connected camera the manual interior walkthrough is opened instead
                InExFileState.NONE -> innerCamera.findConnectedCamera { connected ->
                    if (connected) {
                        // The home check runs inside the callback, so it uses the destination
                        // current when the camera result arrives.
                        if (navController.currentDestination?.id == R.id.home)
                            navController.navigate(
                                R.id.action_home_to_inner_camera, bundleOf(
                                    "ads" to Parcels.wrap(
                                        item
                                    )
                                )
                            )
                    } else {
                        if (navController.currentDestination?.id == R.id.home)
                            navController.navigate(
                                R.id.action_home_to_interior_manual,
                                bundleOf("isWalkThrough" to true, "ads" to Parcels.wrap(item))
                            )
                    }
                }

                // A LOCAL interior opens the freedom player and passes its starting player type as
                // a plain string.
                InExFileState.LOCAL -> {
                    if (navController.currentDestination?.id == R.id.home) {
                        navController.navigate(
                            R.id.action_home_to_freedom_player,
                            bundleOf(
                                "ads" to Parcels.wrap(item),
                                "startingPlayerType" to "THREE_HUNDRED_SIXTY_PLAYER"
                            )
                        )
                    }
                }
                else -> {}
            }

        }

        override fun onDeleteLinkClicked(item: Ads) {
            // Deletion runs from the listener handed to the alert, not immediately; with no
            // attached activity the tap does nothing.
            activity?.showDeleteLinkCarAlert { _, _ ->
                deleteAds(item)
            }
        }

        // Stabilize and upload do nothing for unlisted ads.
        override fun onStabilizeClicked(item: Ads) {}
        override fun onUploadClicked(item: Ads) {}

    }

    private fun initAdapter() {
        listAdapter = AdsListAdapter(onAdsClickListener, dataBindingComponent, appExecutors).apply {
            // PREVENT_WHEN_EMPTY makes RecyclerView delay restoring saved scroll state until the
            // adapter has items, so a restore is not lost on an empty list.
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }
        requireView().not_listed_car_Items_RV.adapter = listAdapter
    }

    private fun deleteAds(ads: Ads) {
        // The fragment only delegates; the list updates when the view model's results emit again.
        unlistedInventoryListViewModel.deleteLinkingAds(ads)
    }

}
