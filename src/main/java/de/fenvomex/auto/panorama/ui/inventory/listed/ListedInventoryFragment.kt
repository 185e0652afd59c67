/*
 * Shows the listed ads in a swipe-to-refresh RecyclerView and keeps them in step with uploads
 * running in WorkManager and with progress broadcasts sent under the action
 * "MediaObjectOperations". Ad results flow from InventoryListViewModel.results through onAdsUpdate
 * into AdsListAdapter. Finished upload works flow through onUploadStatusChanged back into the view
 * model. Once UnlistedInventoryListViewModel holds a selected ad, the list is filtered, and taps
 * hand the tapped ad plus the selected one to the parent's OnUpdateCarItemListener instead of
 * navigating. subscribeUi needs an existing view and wires everything up; unsubscribeUi takes down
 * the observers, the adapter and the receiver it registered.
 */
package de.fenvomex.auto.panorama.ui.inventory.listed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import com.symevel.android.core.extensions.gone
import com.symevel.android.core.extensions.isEmpty
import com.symevel.android.core.extensions.onClick
import com.symevel.android.core.gson.GsonProvider
import de.fenvomex.auto.panorama.AppExecutors
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.binding.FragmentDataBindingComponent
import de.fenvomex.auto.panorama.extensions.isConnected
import de.fenvomex.auto.panorama.extensions.isOnline
import de.fenvomex.auto.panorama.extensions.canUpload
import de.fenvomex.auto.panorama.extensions.checkAndShowRatingDialog
import de.fenvomex.auto.panorama.extensions.showCameraConnecting
import de.fenvomex.auto.panorama.extensions.showMobileDataSettingRequired
import de.fenvomex.auto.panorama.extensions.showNoInternetConnectionAlertWithOk
import de.fenvomex.auto.panorama.extensions.showNoInternetConnectionCauseOfThetaAlert
import de.fenvomex.auto.panorama.models.InExFileState
import de.fenvomex.auto.panorama.models.Resource
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.upload.CreateViewResponse
import de.fenvomex.auto.panorama.storage.repository.Status
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.inventory.AdsListAdapter
import de.fenvomex.auto.panorama.ui.inventory.InventoryFragment
import de.fenvomex.auto.panorama.ui.inventory.OnAdsClickListener
import de.fenvomex.auto.panorama.ui.inventory.OnUpdateCarItemListener
import de.fenvomex.auto.panorama.upload.MediaObjectOperations
import de.fenvomex.auto.panorama.upload.models.UploadContract
import de.fenvomex.auto.panorama.upload.models.UploadingInfo
import de.fenvomex.auto.panorama.viewmodel.InnerCameraViewModel
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import de.fenvomex.auto.panorama.viewmodel.UnlistedInventoryListViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_listed_inventory.*
import kotlinx.android.synthetic.main.fragment_listed_inventory.view.*
import net.vallavan.logger.Logger.loge
import net.vallavan.logger.Logger.logv
import net.vallavan.logger.Logger.logw
import net.vallavan.logger.snack
import net.vallavan.resourceextension.getResBoolean
import net.vallavan.resourceextension.getResString
import org.koin.android.ext.android.inject
import org.parceler.Parcels
import java.util.concurrent.TimeUnit

/**
 * Lives inside a parent fragment that must implement OnUpdateCarItemListener, because subscribeUi
 * casts parentFragment to it.
 */
class ListedInventoryFragment : BaseFragment() {

    override val layout: Int = R.layout.fragment_listed_inventory
    /**
     * Handed to AdsListAdapter so item bindings are built against this fragment.
     */
    private var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)
    /**
     * Its selectedAds value decides the mode of the whole screen: null means normal browsing,
     * non-null means a selected ad is being assigned to one of the listed ads.
     */
    private val unlistedInventoryListViewModel by inject<UnlistedInventoryListViewModel>()

    private var listAdapter: AdsListAdapter? = null
    private val defaultAppExecutors by inject<AppExecutors>()

    val inventoryListViewModel by inject<InventoryListViewModel>()
    /**
     * Assigned in subscribeUi by casting parentFragment, so a parent that does not implement the
     * interface throws ClassCastException there. Any click or refresh path that reads it before
     * subscribeUi throws UninitializedPropertyAccessException.
     */
    private lateinit var carItemListener: OnUpdateCarItemListener

    /**
     * Starts at true so the first empty successful result triggers one delayed retry. The retry
     * itself sets it to false, so later empty results are shown as they are.
     */
    private val needsRefresh = MutableLiveData<Boolean>().apply {
        value = true
    }

    var navigateToPage: (((Int) -> Unit)?) = null

    /**
     * Each Resource status drives the refresh spinner. Every branch dereferences view!!, so the
     * observer must only fire while the fragment has a view.
     */
    private val onAdsUpdate = Observer<Resource<List<Ads>>> { resource ->
        when (resource.status) {
            Status.SUCCESS -> {
                view!!.swipe_refresh.isRefreshing = false
                val data = resource.data
                // Example: the first SUCCESS arrives with an empty list while needsRefresh is
                // true, so refresh(true) runs 1250 ms later and needsRefresh becomes false. A
                // second empty SUCCESS then schedules nothing.
                if (data.isNullOrEmpty() && needsRefresh.value == true) {
                    // retry once shortly after an empty first result
                    Handler().postDelayed({
                        inventoryListViewModel.refresh(true)
                        needsRefresh.value = false
                    }, 1250)
                }
                // Runs even for an empty or null result, so the adapter always shows the latest
                // data, including an empty list.
                listAdapter?.submitList(data)
            }
            Status.ERROR -> {
                loge { resource.message ?: "" }
                view!!.swipe_refresh.isRefreshing = false
            }
            Status.LOADING -> {
                // With polling enabled, LOADING leaves the spinner alone, so the five-minute
                // background refreshes do not show it.
                if (!getResBoolean(R.bool.enable_polling))
                    view!!.swipe_refresh.isRefreshing = true
            }
            else -> {
            }
        }
    }

    /**
     * Receives every WorkInfo tagged "MediaObjectOperations" and maps each work's state onto the
     * ad's upload flags in InventoryListViewModel.
     */
    private val onUploadStatusChanged = Observer<List<WorkInfo>> { workInfo ->

        logv { "onUploadStatusChanged $workInfo" }

        // Counts the works that reached CANCELLED, FAILED or SUCCEEDED, logo works too. ENQUEUED,
        // BLOCKED and other states are not counted.
        var numberOfUploads = 0
        // Logo works are told apart by the UPLOAD_LOGO_FLAG boolean in their output data. A work
        // without that key counts as a normal media upload.
        workInfo.forEach { info ->
            val isLogo = info.outputData.getBoolean(MediaObjectOperations.UPLOAD_LOGO_FLAG, false)

            when (info.state) {
                WorkInfo.State.ENQUEUED -> {
                    // The ad id is taken from the first tag containing ADS_ID_KEY, as the text
                    // after its first colon. For example, a tag "<key>:42" yields "42". With no
                    // such tag, id is null.
                    val id = info.tags.firstOrNull { it.contains(MediaObjectOperations.ADS_ID_KEY) }?.split(":")?.get(1)
                    logv { "ENQUEUED $id" }
                }
                WorkInfo.State.CANCELLED -> {
                    // Only non-logo works with at least one tag are counted here. A cancelled work
                    // clears the ad's uploaded state.
                    if (!isLogo && info.tags.size >= 1) {
                        numberOfUploads++
                        val id = info.tags.firstOrNull { it.contains(MediaObjectOperations.ADS_ID_KEY) }?.split(":")?.get(1)
                        logv { "CANCELLED $id" }
                        // id may be null here when no tag carries ADS_ID_KEY. It is passed on
                        // unchanged.
                        inventoryListViewModel.resetViewUploaded(id)
                    }
                }
                WorkInfo.State.FAILED -> {
                    if (!isLogo && info.tags.size >= 1) {
                        numberOfUploads++
                        val id = info.tags.firstOrNull { it.contains(MediaObjectOperations.ADS_ID_KEY) }?.split(":")?.get(1)
                        logv { "FAILED $id" }
                        inventoryListViewModel.resetViewUploaded(id)
                        id?.let {
                            // Besides clearing the uploaded state, a failed work with a known id
                            // is cancelled through the view model. With no id, only the reset
                            // happens.
                            inventoryListViewModel.cancel(it)
                        }
                    }
                }
                WorkInfo.State.SUCCEEDED -> {
                    if (!isLogo) {
                        numberOfUploads++
                        val json = info.outputData.getString(MediaObjectOperations.UPLOAD_MEDIA_OBJECTS_RESULT)
                        GsonProvider.getGson().fromJson(json, CreateViewResponse::class.java)?.let { viewResponse ->
                            inventoryListViewModel.setAdViewUploaded(viewResponse)
                            logv { "SUCCEEDED ${viewResponse.adId}" }
                        }
                    }
                }
                // A blocked work clears the ad's uploaded state like a cancelled one, but it is
                // not counted, so it keeps pruning from happening.
                WorkInfo.State.BLOCKED -> {
                    val id = info.tags.firstOrNull { it.contains(MediaObjectOperations.ADS_ID_KEY) }?.split(":")?.get(1)
                    logv { "BLOCKED $id" }
                    inventoryListViewModel.resetViewUploaded(id)
                }
                else -> logw { "state not handled ${info.state}" }
            }
            // A finished logo work is counted here, as the branches above skip it.
            if (isLogo && info.state.isFinished) numberOfUploads++
        }

        // Pruning needs every work info to be counted. Any enqueued, blocked or running work stops
        // it. An empty list (0 == 0) also prunes.
        if (numberOfUploads == workInfo.size) {
            // prune the work history when all are finished
            inventoryListViewModel.workManager.pruneWork()
        }
    }

    /**
     * A null flag counts the same as false.
     */
    private val onAdsUpdateFinished = Observer<Boolean> { finished ->
        button_finish.gone(finished != true)
    }

    /**
     * When a diff moves an item to the top, the list scrolls to position 0 so that item is visible
     * rather than sitting above the viewport.
     */
    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            if (toPosition == 0) {
                view!!.listed_car_Items_RV.layoutManager?.scrollToPosition(0)
            }
        }
    }

    /**
     * Order matters here. The listener cast and the adapter come first, because the observers
     * registered below deliver data straight into the adapter and the click paths use
     * carItemListener. All observers are bound to this fragment's lifecycle.
     */
    override fun subscribeUi() {
        super.subscribeUi()

        carItemListener = parentFragment as OnUpdateCarItemListener
        // Item changes are applied without the change animation, so frequent progress updates
        // redraw rows in place.
        view!!.listed_car_Items_RV.itemAnimator?.changeDuration = 0
        initAdapter()
        initSwipeToRefresh()
        startPollTimer()
        setFinishButton()

        with(inventoryListViewModel) {
            results.observe(this@ListedInventoryFragment, onAdsUpdate)
            // The tag name is the same string as the broadcast action in intentFilter, so work
            // states and progress broadcasts refer to the same upload works.
            getWorkInfo("MediaObjectOperations").observe(this@ListedInventoryFragment, onUploadStatusChanged)
            isUpdateAdsFinished.observe(this@ListedInventoryFragment, onAdsUpdateFinished)

            // Each event list is consumed once. Every event in it is forwarded to the activity
            // when the activity implements UploadContract; otherwise the events are dropped.
            uploadAdd.observe(this@ListedInventoryFragment) { listEvent ->
                listEvent.consume()?.forEach { event ->
                    (activity as? UploadContract)?.uploadAd(event)
                }
            }
        }

        // A null selection puts the screen back in browsing mode and reloads through
        // refresh(false). A non-null selection replaces that ad inside the filtered list.
        unlistedInventoryListViewModel.selectedAds.observe(this) { item ->
            // reset selected
            if (item == null) {
                inventoryListViewModel.refresh(false)
                return@observe
            }

            // updateCarList
            getCurrentListFiltered()?.let {
                updateAdapterList(it, item)
            }
        }

        // Registered once per subscribeUi and removed in unsubscribeUi. The filter only lets
        // through the "MediaObjectOperations" action.
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(
                broadcastReceiver,
                intentFilter()
            )
    }

    /**
     * The layout manager's scroll state is kept in the view model, which outlives the view, so
     * onResume can put the list back where it was.
     */
    override fun onPause() {
        super.onPause()
        // save RecyclerView state
        inventoryListViewModel.listState = view!!.listed_car_Items_RV.layoutManager?.onSaveInstanceState()
    }

    override fun onResume() {
        super.onResume()
        // Restore state
        if (inventoryListViewModel.listState != null) {
            // Only runs when a state was saved. The layout manager may be null, in which case
            // nothing is restored.
            view!!.listed_car_Items_RV?.layoutManager.let {
                inventoryListViewModel.listState.let { listState ->
                    it?.onRestoreInstanceState(listState)
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The list is resubmitted only when there is data and an adapter; the visibility hint is
        // always passed on.
        if (!currentList.isNullOrEmpty() && listAdapter != null) {
            // In selection mode the filtered list is submitted, so ads that already have the
            // selected media stay hidden.
            val data = if (unlistedInventoryListViewModel.selectedAds.value != null) {
                getCurrentListFiltered()
            } else {
                currentList
            }
            listAdapter!!.submitList(data)
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Each tap handler has two modes. With no selection, or with a selection that leaves the
     * filtered list empty, taps navigate. Otherwise taps hand the tapped ad plus the selected ad
     * to carItemListener.
     */
    private val onAdsClickListener = object : OnAdsClickListener {

        override fun onInnerViewClicked(item: Ads) {
            // The imported isEmpty extension is called on a list that may be null.
            if (getCurrentListFiltered().isEmpty() || getNewData() == null) {
                // This sets InventoryListViewModel's own selectedAds, which is separate from the
                // unlisted view model's selection that drives the mode.
                inventoryListViewModel.selectedAds.value = item
                val navController = findNavController()
                // LOCAL interiors open the 360 player. NONE checks for a connected camera. REMOTE
                // first requires both the connection check and the online check.
                when (item.interiorFileState) {
                    InExFileState.LOCAL -> {
                        // Every navigate in this listener is guarded by the current destination
                        // being home, because a Navigation action fired from another destination
                        // throws IllegalArgumentException.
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
                    InExFileState.NONE -> {
                        // The connecting dialog stays open until the camera lookup callback below
                        // dismisses it, whichever route the callback takes.
                        inConnectDialog = activity?.showCameraConnecting()
                        inConnectDialog?.show()
                        // With a camera connected, the ad goes to the inner camera. Without one,
                        // it goes to the manual interior walkthrough with isWalkThrough set to
                        // true.
                        cameraViewModel.findConnectedCamera { isConnected: Boolean ->
                            if (isConnected) {
                                if (navController.currentDestination?.id == R.id.home) {
                                    navController.navigate(
                                        R.id.action_home_to_inner_camera,
                                        bundleOf("ads" to Parcels.wrap(item))
                                    )
                                }
                            } else {
                                if (navController.currentDestination?.id == R.id.home) {
                                    navController.navigate(
                                        R.id.action_home_to_interior_manual,
                                        bundleOf(
                                            "isWalkThrough" to true,
                                            "ads" to Parcels.wrap(item)
                                        )
                                    )
                                }
                            }
                            inConnectDialog?.dismiss()
                        }
                    }
                    InExFileState.REMOTE -> {
                        activity?.let { activity ->
                            if (activity.isConnected()) {
                                if (activity.isOnline()) {
                                    if (navController.currentDestination?.id == R.id.home) {
                                        navController.navigate(
                                            R.id.action_home_to_freedom_player,
                                            bundleOf(
                                                "ads" to Parcels.wrap(item),
                                                "startingPlayerType" to "THREE_HUNDRED_SIXTY_PLAYER"
                                            )
                                        )
                                    }
                                } else {
                                    activity.showNoInternetConnectionCauseOfThetaAlert()
                                }
                            } else {
                                activity.showNoInternetConnectionAlertWithOk()
                            }
                        }
                    }
                    else -> {
                    }
                }
            } else {
                // replace selected item
                carItemListener.onItemChosen(item, getNewData()!!)
            }
        }

        // The branch is chosen from exteriorFileState, isProcessing and the local video path,
        // checked in the order they are written.
        override fun onOuterViewClicked(item: Ads) {
            if (getCurrentListFiltered().isEmpty() || getNewData() == null) {
                inventoryListViewModel.selectedAds.value = item
                val navController = findNavController()
                activity?.let { activity ->
                    if (item.exteriorFileState === InExFileState.REMOTE && !item.isProcessing) {
                        if (activity.isConnected()) {
                            if (activity.isOnline()) {
                                if (navController.currentDestination?.id == R.id.home) {
                                    navController.navigate(
                                        R.id.action_home_to_freedom_player,
                                        bundleOf(
                                            "ads" to Parcels.wrap(item),
                                            "startingPlayerType" to "SEQUENTIAL_IMAGE_PLAYER"
                                        )
                                    )
                                }
                            } else {
                                activity.showNoInternetConnectionCauseOfThetaAlert()
                            }
                        } else {
                            activity.showNoInternetConnectionAlertWithOk()
                        }
                    } else if (item.exteriorFileState === InExFileState.REMOTE && item.isProcessing && !item.exteriorLocalVideoPath.isNullOrEmpty()) {
                        if (activity.isConnected()) {
                            if (activity.isOnline()) {
                                if (navController.currentDestination?.id == R.id.home) {
                                    navController.navigate(
                                        R.id.action_home_to_outer_preview,
                                        bundleOf(
                                            "videoPath" to item.exteriorLocalVideoPath,
                                            "enableControls" to false
                                        )
                                    )
                                }
                            } else {
                                activity.showNoInternetConnectionCauseOfThetaAlert()
                            }
                        } else {
                            activity.showNoInternetConnectionAlertWithOk()
                        }
                    } else if (item.exteriorFileState === InExFileState.REMOTE && item.isProcessing) {
                        // With no local video to show, the snack's action lets the user record
                        // again once camera permission is granted.
                        snack(
                            getResString(R.string.kNoLocalVideo),
                            getResString(R.string.kRecordAgain)
                        ) {
                            appViewModel.requestCameraPermission { allowed ->
                                if (allowed) {
                                    navController.navigate(R.id.action_home_to_outer_camera)
                                }
                            }
                        }
                    } else if (item.exteriorFileState === InExFileState.LOCAL) {
                        // A local exterior opens the sequential player on its frame folder only
                        // when that folder is set and the resource flag allows it. Unlike the
                        // other routes, this navigate has no home-destination check.
                        if (item.frameFolder != null && getResBoolean(R.bool.use_sequential_player_for_outer_preview)) {
                            findNavController().navigate(
                                R.id.freedom_player,
                                bundleOf("ads" to Parcels.wrap(item), "frameFolder" to item.frameFolder)
                            )
                        } else {
                            if (navController.currentDestination?.id == R.id.home) {
                                navController.navigate(
                                    R.id.action_home_to_outer_preview,
                                    bundleOf(
                                        "videoPath" to item.exteriorLocalVideoPath,
                                        "enableControls" to false,
                                        "isAfterRecording" to false
                                    )
                                )
                            }
                        }
                    } else {
                        // Any other state, for example NONE, starts a new exterior recording once
                        // camera permission is granted.
                        appViewModel.requestCameraPermission { allowed ->
                            if (allowed) {
                                navController.navigate(R.id.action_home_to_outer_camera)
                            }
                        }
                    }
                }
            } else {
                // replace new item
                carItemListener.onItemChosen(item, getNewData()!!)
            }
        }

        override fun onStabilizeClicked(item: Ads) {
            findNavController().navigate(R.id.action_home_to_stabilizationFragment, bundleOf(Pair("ads", Parcels.wrap(item))))
        }

        // Uploading needs the connection check, the online check and canUpload to all pass. Only
        // then is the ad queued, and the rating dialog may follow.
        override fun onUploadClicked(item: Ads) {
            activity?.let { activity ->
                if (activity.isConnected()) {
                    if (activity.isOnline()) {
                        if (activity.canUpload()) {
                            // upload item
                            inventoryListViewModel.uploadAdsItem(item)
                            requireActivity().checkAndShowRatingDialog()
                        } else {
                            // When canUpload refuses, the dialog's action sends the parent
                            // InventoryFragment to page index 3.
                            activity.showMobileDataSettingRequired { _, _ ->
                                (parentFragment as? InventoryFragment)?.navigateTo(3)
                            }
                        }
                    } else {
                        activity.showNoInternetConnectionCauseOfThetaAlert()
                    }
                } else {
                    activity.showNoInternetConnectionAlertWithOk()
                }
            }
        }

        // A photo tap only does something in selection mode, where it assigns the selected ad to
        // the tapped one.
        override fun onCarPhotoClicked(item: Ads) {
            logv { "$item" }
            if (!getCurrentListFiltered().isEmpty() && getNewData() != null) {
                // replace new item
                carItemListener.onItemChosen(item, getNewData()!!)
            }
        }

        override fun onEditNameClicked(item: Ads) {
        }

        override fun onDeleteLinkClicked(item: Ads) {
            snack(getResString(R.string.not_implemented_yet))
        }
    }

    /**
     * Creates a fresh adapter on each subscribeUi, and unsubscribeUi releases it again.
     */
    private fun initAdapter() {
        listAdapter = AdsListAdapter(
            onAdsClickListener,
            dataBindingComponent,
            defaultAppExecutors
        )
        listAdapter!!.registerAdapterDataObserver(adapterObserver)
        // PREVENT_WHEN_EMPTY holds back restoring the saved scroll state until the adapter has
        // items, so an empty first frame does not eat the restored position.
        listAdapter?.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        view!!.listed_car_Items_RV.adapter = listAdapter
    }

    /**
     * In browsing mode a pull reloads the list. In selection mode it ends selection instead,
     * hiding the finish button and reporting onUpdate(null) to the parent. Without a connection,
     * or when offline, the spinner is stopped and an alert is shown.
     */
    private fun initSwipeToRefresh() {
        activity?.let { activity ->
            view!!.swipe_refresh.setOnRefreshListener {
                if (activity.isConnected()) {
                    if (activity.isOnline()) {
                        if (getNewData() == null) {
                            // refresh the list
                            view!!.swipe_refresh.isRefreshing = true
                            inventoryListViewModel.refresh(true)
                        } else {
                            button_finish.gone()
                            carItemListener.onUpdate(null)
                        }
                    } else {
                        view!!.swipe_refresh.isRefreshing = false
                        activity.showNoInternetConnectionCauseOfThetaAlert()
                    }
                } else {
                    view!!.swipe_refresh.isRefreshing = false
                    activity.showNoInternetConnectionAlertWithOk()
                }
            }
        }
    }

    /**
     * Returns the ad currently selected in the unlisted view model. Null means browsing mode.
     */
    private fun getNewData(): Ads? {
        return unlistedInventoryListViewModel.selectedAds.value
    }

    /**
     * Returns null until the first result with data has arrived.
     */
    private val currentList: List<Ads>?
        get() {
            return inventoryListViewModel.results.value?.data
        }

    // with a selected item, only offer ads that still lack the media the selected item has
    private fun getCurrentListFiltered(): List<Ads>? {
        // Example: if the selected ad has an exterior video but no interior image, only ads whose
        // exteriorFileState is NONE are kept. If it has both, an ad must have NONE on both sides.
        // If it has neither, the full list is returned.
        val newItem = getNewData()
        if (newItem == null) {
            return currentList
        } else {
            val isExterior = !newItem.exteriorLocalVideoPath.isNullOrEmpty()
            val isInterior = !newItem.interiorLocalImagePath.isNullOrEmpty()

            currentList?.let { itemList ->
                return when {
                    (isInterior && isExterior) -> {
                        itemList.filter { ads -> (ads.exteriorFileState == InExFileState.NONE && ads.interiorFileState == InExFileState.NONE) }
                    }
                    (!isExterior && isInterior) -> {
                        itemList.filter { ads -> ads.interiorFileState == InExFileState.NONE }
                    }
                    (isExterior && !isInterior) -> {
                        itemList.filter { ads -> ads.exteriorFileState == InExFileState.NONE }
                    }
                    else -> currentList
                }
            }
        }
        // Only reached when currentList is null while a selection exists.
        return null
    }

    private var callback: OnUpdateCarItemListener? = null

    /**
     * Stores a listener separately from carItemListener, which is always taken from the parent
     * fragment.
     */
    fun setOnUpdateCarItemListener(callback: OnUpdateCarItemListener) {
        this.callback = callback
    }

    /**
     * Example: for a list [A(adId 1), B(adId 2)] and a selected ad with adId 2, the adapter
     * receives [A, selected]. When no ad matches, nothing is submitted.
     */
    private fun updateAdapterList(currentList: List<Ads>, currentItem: Ads) {
        // located in adapter and replace
        val adapterList = currentList.toMutableList()
        val adapterItem =
            currentList.find { item -> item.adId == currentItem.adId } ?: return
        adapterList[currentList.indexOf(adapterItem)] = currentItem

        // Submits a new list instance and leaves the caller's list unchanged.
        listAdapter!!.submitList(adapterList)
    }

    /**
     * Tapping finish passes the selected ad to the parent's onUpdate. With no selection the tap
     * does nothing.
     */
    private fun setFinishButton() {
        view!!.button_finish.onClick {
            unlistedInventoryListViewModel.selectedAds.value?.apply {
                carItemListener.onUpdate(this)
            }
        }
    }

    /**
     * Only runs when the enable_polling resource is true. The first tick comes after five minutes
     * and then every five minutes, counted on the io scheduler and handled on the main thread. The
     * Disposable is added to the base class's subscription.
     */
    private fun startPollTimer() {
        if (!getResBoolean(R.bool.enable_polling))
            return
        Observable
            .interval(5, 5, TimeUnit.MINUTES, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { // next
                    // skip the refresh while an item is selected
                    if (unlistedInventoryListViewModel.selectedAds.value == null) {
                        inventoryListViewModel.refresh(true)
                    }
                },
                { // error
                    loge { it.message }
                }
            )
            .addTo(subscription)
    }

    /**
     * Holds the camera-connecting dialog shown while findConnectedCamera runs, so its callback can
     * dismiss it.
     */
    var inConnectDialog: AlertDialog? = null

    val cameraViewModel by inject<InnerCameraViewModel>()

    /**
     * Parses the UPLOAD_MEDIA_VIEW extra as UploadingInfo and passes it to onProgress. A missing
     * extra gives a null string, which Gson turns into null before it reaches onProgress.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val json = intent?.getStringExtra(MediaObjectOperations.UPLOAD_MEDIA_VIEW)
            inventoryListViewModel.onProgress(GsonProvider.getGson().fromJson(json, UploadingInfo::class.java))
        }
    }

    /**
     * Undoes subscribeUi. Nulling the adapter also makes setUserVisibleHint skip resubmitting data
     * until the next subscribeUi.
     */
    override fun unsubscribeUi() {
        super.unsubscribeUi()

        listAdapter?.unregisterAdapterDataObserver(adapterObserver)
        listAdapter = null

        inventoryListViewModel.apply {
            results.removeObserver(onAdsUpdate)
            getWorkInfo("MediaObjectOperations").removeObserver(onUploadStatusChanged)
            selectedAds.removeObservers(this@ListedInventoryFragment)
            isUpdateAdsFinished.removeObservers(this@ListedInventoryFragment)
        }

        unlistedInventoryListViewModel.selectedAds.removeObservers(this@ListedInventoryFragment)

        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Matches only the "MediaObjectOperations" action, the same name used to look up the upload
     * works.
     */
    private fun intentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("MediaObjectOperations")
        return intentFilter
    }
}
