/*
 * Runs the inventory screen: a toolbar with a listed/unlisted radio switch, two sort views, a
 * search bar, an upload counter and a two-page view pager of child fragments. The radio group's
 * checked-change listener keeps the radio choice, the pager page and the toolbar title in step.
 * Page 0 is driven by adsInventoryListViewModel and page 1 by unlistedInventoryListViewModel.
 * Child fragments call back through listener interfaces registered in onAttachFragment, and
 * onUpdate copies an ad's local media to id-specific paths before passing it to updateAds. The
 * File.copyTo extension at the end does that copying by streaming one file into another.
 */
package de.fenvomex.auto.panorama.ui.inventory

import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.symevel.android.core.extensions.gone
import com.symevel.android.core.extensions.hide
import com.symevel.android.core.extensions.hideKeyboard
import com.symevel.android.core.extensions.show
import com.symevel.android.core.ui.nullobjects.afterTextChanged
import com.symevel.android.core.ui.nullobjects.beforeTextChanged
import com.symevel.android.core.utils.showKeyboard
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.canUpload
import de.fenvomex.auto.panorama.extensions.checkAndShowRatingDialog
import de.fenvomex.auto.panorama.extensions.isConnected
import de.fenvomex.auto.panorama.extensions.isOnline
import de.fenvomex.auto.panorama.extensions.setActiveColor
import de.fenvomex.auto.panorama.extensions.showMobileDataSettingRequired
import de.fenvomex.auto.panorama.extensions.showNoInternetConnectionAlertWithOk
import de.fenvomex.auto.panorama.extensions.showNoInternetConnectionCauseOfThetaAlert
import de.fenvomex.auto.panorama.models.Resource
import de.fenvomex.auto.panorama.models.SortField
import de.fenvomex.auto.panorama.models.SortOrder
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.inventory.InventoryFilter
import de.fenvomex.auto.panorama.models.inventory.updateLocalDataWith
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.home.HomeFragment
import de.fenvomex.auto.panorama.ui.home.ViewPagerAdapter
import de.fenvomex.auto.panorama.ui.inventory.listed.ListedInventoryFragment
import de.fenvomex.auto.panorama.ui.inventory.notListed.UnlistedInventoryFragment
import de.fenvomex.auto.panorama.viewmodel.InnerCameraViewModel
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import de.fenvomex.auto.panorama.viewmodel.UnlistedInventoryListViewModel
import de.fenvomex.auto.panorama.workers.ConnectivityChangeWorker
import java.io.File
import kotlinx.android.synthetic.main.fragment_inventory_list.*
import net.vallavan.logger.Logger
import net.vallavan.logger.Logger.loge
import net.vallavan.logger.Logger.logv
import net.vallavan.resourceextension.getResAnim
import net.vallavan.resourceextension.getResString
import org.koin.android.ext.android.inject

class InventoryFragment : BaseFragment(), OnUpdateCarItemListener, OnBeforeUpdateCarItemListener {
    /**
     * The four animations are shared by the show/hide search bar methods; addAnimations attaches
     * listeners to the two slide animations, which switch view visibility at their start and end.
     */
    private var slideInRightAnim = getResAnim(R.anim.slide_in_right)
    private var slideOutRightAnim = getResAnim(R.anim.slide_out_right)
    private var fadeInAnim = getResAnim(R.anim.fade_in)
    private var fadeOutAnim = getResAnim(R.anim.fade_out)

    private val unlistedInventoryListViewModel by inject<UnlistedInventoryListViewModel>()
    val cameraViewModel by inject<InnerCameraViewModel>()
    override val layout = R.layout.fragment_inventory_list
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    private val adsInventoryListViewModel by inject<InventoryListViewModel>()

    override val screenFlag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    override var isFullScreen = false

    override fun onBefore() {
        inventoryList_viewpager.setCurrentItem(0)
        showSearchBarWithAnimation()
    }

    /**
     * Merges newData into currentItem. The ad is republished only when the merged exterior video
     * path or interior image path equals the one in newData.
     */
    override fun onItemChosen(currentItem: Ads, newData: Ads) {
        val adsWithUpdatedData = currentItem.updateLocalDataWith(newData)
        val hasNewVideoChanged = adsWithUpdatedData.exteriorLocalVideoPath == newData.exteriorLocalVideoPath
        val hasNewImageChanged = adsWithUpdatedData.interiorLocalImagePath == newData.interiorLocalImagePath

        if (hasNewVideoChanged || hasNewImageChanged) {
            // Setting null first and the merged ad 250 ms later on the calling thread's looper
            // means observers of selectedAds see two changes, even if the merged ad equals the
            // previous value.
            unlistedInventoryListViewModel.selectedAds.value = null
            Handler().postDelayed({
                unlistedInventoryListViewModel.selectedAds.value = adsWithUpdatedData
            }, 250L)
            adsInventoryListViewModel.isUpdateAdsFinished.value = true
        }
    }

    /**
     * A null value, as sent by the close and back buttons, skips the copying and only resets the
     * search bar, radio group and selection state.
     */
    override fun onUpdate(value: Ads?) {
        value?.let {
            // copy the local media files to paths containing the ad id
            value.exteriorLocalVideoPath?.let {
                // Every occurrence of "processed" is replaced, e.g. "/media/processed/ext.mp4"
                // with adId "A7" becomes "/media/A7/ext.mp4".
                val newVideoPath = it.replace("processed", value.adId)
                // This resolves to the File.copyTo declared in this file, not the standard library
                // one, so an existing target is overwritten instead of raising an error. The copy
                // runs synchronously before updateAds; a path without "processed" is its own target
                // and is not copied, since opening the target would empty it.
                if (newVideoPath != it) File(value.exteriorLocalVideoPath).copyTo(File(newVideoPath))
                value.apply {
                    exteriorLocalVideoPath = newVideoPath
                }
            }
            value.interiorLocalImagePath?.let {img ->
                val newImagePath = img.replace(".jpg", value.adId+".jpg")
                File(value.interiorLocalImagePath).copyTo(File(newImagePath))
                value.apply {
                    interiorLocalThumbPath = newImagePath
                    interiorLocalImagePath = newImagePath
                }
            }
            // Runs after both copies, so the ad passed on already holds the new paths.
            adsInventoryListViewModel.updateAds(value)
        }
        hideSearchBarWithAnimation()
        // Checking the unlisted button fires the checked-change listener, which moves the pager to
        // page 1 and sets the unlisted title.
        radio_group.check(R.id.not_listed_radioButton)
        unlistedInventoryListViewModel.selectedAds.value = null
        adsInventoryListViewModel.isUpdateAdsFinished.value = false
    }

    /**
     * Listed children get this fragment as their update listener and unlisted children as their
     * before-update listener, so onBefore is reached only through UnlistedInventoryFragment.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is ListedInventoryFragment) childFragment.setOnUpdateCarItemListener(this)

        if (childFragment is UnlistedInventoryFragment) childFragment.setOnBeforeUpdateCarItemListener(this)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // The order matters: the animation listeners and the lateinit viewPagerAdapter must exist
        // before any radio check. The checked-change listener calls notifyDataSetChanged on the
        // adapter and would throw UninitializedPropertyAccessException without it.
        addAnimations()
        initViewPager()
        addClickListener()
        addOnCheckedChangedListener()
        addTextChangedListener()
        title_toolbar.text = adsInventoryListViewModel.getListTitle()
        adsInventoryListViewModel.filter.observe(this, onFilterChanged)
        adsInventoryListViewModel.results.observe(this, onDataChanged)
        adsInventoryListViewModel.totalUploads.observe(this, onTotalNumberOfUploadsChanged)
        // The listener is already installed here, so restoring the unlisted choice also moves the
        // pager to page 1.
        if (!adsInventoryListViewModel.inventoryIsDisplayedFragment) radio_group.check(R.id.not_listed_radioButton)
        adsInventoryListViewModel.selectedAds.value = null
        unlistedInventoryListViewModel.selectedAds.value = null
    }

    override fun unsubscribeUi() {
        super.unsubscribeUi()
        // Removes the exact Observer instances stored in the fields at the end of the class; a
        // fresh lambda would not match and would stay registered.
        inventoryList_viewpager.adapter = null
        adsInventoryListViewModel.filter.removeObserver(onFilterChanged)
        adsInventoryListViewModel.results.removeObserver(onDataChanged)
        adsInventoryListViewModel.totalUploads.removeObserver(onTotalNumberOfUploadsChanged)
    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        /*
        * for light status background  color
        */
        activity?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Assigning systemUiVisibility replaces all other visibility flags with only the
                // light status bar flag, which makes status bar icons dark on API 23 and above.
                decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            decorView?.invalidate()
        }
    }

    private fun initViewPager() {
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        addFragments()
        inventoryList_viewpager.adapter = viewPagerAdapter
    }

    private fun onFilterChanged(filter: InventoryFilter) {
        // Each branch passes the sort order that belongs to its own field, so the arrows always
        // reflect the field that was sorted last.
        when (filter.requestSortField) {
            SortField.CREATION_DATE -> onCreationDateFilterSelected(filter.requestDateSortOrder)
            SortField.TITLE -> onTitleFilterSelected(filter.requestTitleSortOrder)
        }
    }

    private fun onDataChanged() {
        // The title is refreshed only while the listed page is showing and the result holds a data
        // list; on page 1 the title stays the fixed unlisted string.
        if (inventoryList_viewpager.currentItem == 0 && adsInventoryListViewModel.results.value?.data?.size != null) {
            title_toolbar.text = adsInventoryListViewModel.getListTitle()
        }
    }

    private fun updateUploadViews(totalUploads: Int) {
        // The counter text is the raw count, e.g. 3 shows "3". The icon and the counter are both
        // toggled on whether the count is non-zero.
        upload_icon_IV_Toolbar.hide(totalUploads != 0)
        upload_TV.show(totalUploads != 0)
        upload_TV.text = totalUploads.toString()
    }

    /**
     * Clears both date arrows and lights one title arrow: DESCENDING lights the down arrow and
     * ASCENDING the up arrow.
     */
    private fun onTitleFilterSelected(sortOrder: SortOrder) {
        date_inventory_sort_view.findViewById<ImageView>(R.id.down_sort_IV).setActiveColor(false)
        date_inventory_sort_view.findViewById<ImageView>(R.id.up_sort_IV).setActiveColor(false)
        title_inventory_sort_view.findViewById<ImageView>(R.id.down_sort_IV).setActiveColor(sortOrder == SortOrder.DESCENDING)
        title_inventory_sort_view.findViewById<ImageView>(R.id.up_sort_IV).setActiveColor(sortOrder == SortOrder.ASCENDING)
    }

    /**
     * The date mapping is the reverse of the title mapping: ASCENDING lights the down arrow and
     * DESCENDING the up arrow. The title arrows are cleared.
     */
    private fun onCreationDateFilterSelected(sortOrder: SortOrder) {
        date_inventory_sort_view.findViewById<ImageView>(R.id.down_sort_IV).setActiveColor(sortOrder == SortOrder.ASCENDING)
        date_inventory_sort_view.findViewById<ImageView>(R.id.up_sort_IV).setActiveColor(sortOrder == SortOrder.DESCENDING)
        title_inventory_sort_view.findViewById<ImageView>(R.id.down_sort_IV).setActiveColor(false)
        title_inventory_sort_view.findViewById<ImageView>(R.id.up_sort_IV).setActiveColor(false)
    }

    private fun addOnCheckedChangedListener() {
        radio_group.setOnCheckedChangeListener { _, checkedId ->
            date_inventory_sort_view.gone(checkedId == R.id.not_listed_radioButton)
            title_inventory_sort_view.gone(checkedId == R.id.not_listed_radioButton)
            // A filter that was never set falls back to a default InventoryFilter, so the arrow
            // highlight can still be computed.
            val savedFilter = adsInventoryListViewModel.filter.value ?: InventoryFilter()
            when (checkedId) {
                R.id.listed_radioButton -> {
                    adsInventoryListViewModel.inventoryIsDisplayedFragment = true
                    inventoryList_viewpager.setCurrentItem(0)
                    viewPagerAdapter.notifyDataSetChanged()
                    // Reapplies the saved filter so the arrows match the listed page's sort again
                    // after coming back from the unlisted page.
                    onFilterChanged(savedFilter)
                    title_toolbar.text = adsInventoryListViewModel.getListTitle()
                }
                R.id.not_listed_radioButton -> {
                    adsInventoryListViewModel.inventoryIsDisplayedFragment = false
                    inventoryList_viewpager.setCurrentItem(1)
                    viewPagerAdapter.notifyDataSetChanged()
                    title_toolbar.text = getResString(R.string.neuge_fahrzeuge)
                }
            }
        }
    }

    private fun addClickListener() {
        upload_TV.setOnClickListener {
            uploadAll()
        }
        search_icon_IV_Toolbar.setOnClickListener {
            showSearchBarWithAnimation()
        }
        // Shared by close and back. onUpdate(null) first checks the unlisted button, then this
        // listener checks the listed one, so the screen ends on page 0 with the listed title.
        val listenerHideSearchBar = View.OnClickListener {
            onUpdate(null)
            inventoryList_viewpager.setCurrentItem(0)
            radio_group.check(R.id.listed_radioButton)
        }
        close_TV.setOnClickListener(listenerHideSearchBar)
        back_button.setOnClickListener(listenerHideSearchBar)

        clear_button.setOnClickListener {
            search_ET.text.clear()
        }

        date_inventory_sort_view.setOnClickListener {
            // The sort goes only to the view model of the visible page, since page 0 holds listed
            // ads and page 1 unlisted ones.
            if (inventoryList_viewpager.currentItem == 0) adsInventoryListViewModel.sort(SortField.CREATION_DATE)
            if (inventoryList_viewpager.currentItem == 1) unlistedInventoryListViewModel.sort(SortField.CREATION_DATE)
        }

        title_inventory_sort_view.setOnClickListener {
            if (inventoryList_viewpager.currentItem == 0) adsInventoryListViewModel.sort(SortField.TITLE)
            if (inventoryList_viewpager.currentItem == 1) unlistedInventoryListViewModel.sort(SortField.TITLE)
        }

        neu_tV_Toolbar.setOnClickListener {
            // Adds the linking ads first, then shows them by switching to the unlisted page with a
            // smooth scroll.
            unlistedInventoryListViewModel.addLinkingAds()
            inventoryList_viewpager.setCurrentItem(1, true)
            radio_group.check(R.id.not_listed_radioButton)
        }
    }

    @Deprecated("view pager onResume are handled correctly now")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * The slide-out listener shows the toolbar and sort views at its start and hides the search
     * bar at its end. Clearing the text also resets the search filter through the text watchers.
     */
    private fun hideSearchBarWithAnimation() {
        hideKeyboard()
        search_bar.startAnimation(slideOutRightAnim)
        inventoryList_toolbar.startAnimation(fadeInAnim)
        search_ET.text.clear()
    }

    private fun showSearchBarWithAnimation() {
        inventoryList_toolbar.startAnimation(fadeOutAnim)
        search_bar.startAnimation(slideInRightAnim)
        showKeyboard(search_ET)
        // Checking the listed button sends the pager to page 0, so searching always applies to
        // listed ads.
        radio_group.check(R.id.listed_radioButton)
    }


    /**
     * Three checks are made in order: a connection exists, the connection is online, and uploading
     * is allowed. A failed upload permission offers the mobile-data dialog, whose callback opens
     * page 3 of the parent. Only when all three pass are all ads uploaded and the rating dialog
     * check runs.
     */
    private fun uploadAll() {
        activity
                ?.let {
                    if (it.isConnected())
                        if (it.isOnline())
                            if (!it.canUpload()) it.showMobileDataSettingRequired { _, _ ->
                                (navigateTo(3))
                            } else {
                                adsInventoryListViewModel.uploadAll()
                                it.checkAndShowRatingDialog()
                            }
                        else it.showNoInternetConnectionCauseOfThetaAlert()
                    else it.showNoInternetConnectionAlertWithOk()
                }
                ?: loge { "activity is null can't show a dialog" }
    }

    private fun addTextChangedListener() {
        search_ET.afterTextChanged {
            // The search text becomes the first constructor argument of the filter copy. The !!
            // throws if the filter LiveData has no value yet.
            adsInventoryListViewModel.filter.value = adsInventoryListViewModel.filter.value!!
                    .copy(search_ET.text.toString())
        }

        // beforeTextChanged runs ahead of afterTextChanged, so on a deletion (after == 0) the term
        // is first reset to "" and then replaced by the remaining text.
        search_ET.beforeTextChanged { _, _, _, after ->
            if (after == 0) adsInventoryListViewModel.filter.value = adsInventoryListViewModel.filter.value!!.copy("")
        }
    }

    private fun addAnimations() {
        slideInRightAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            // When the search bar has slid in, the toolbar, switch and both sort views are removed
            // from the layout.
            override fun onAnimationEnd(animation: Animation?) {
                inventoryList_toolbar.gone()
                inventory_list_switch.gone()
                title_inventory_sort_view.gone()
                date_inventory_sort_view.gone()
            }

            override fun onAnimationStart(animation: Animation?) {
                search_bar.show()
            }
        })

        slideOutRightAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                search_bar.hide()
            }

            override fun onAnimationStart(animation: Animation?) {
                inventoryList_toolbar.show()
                inventory_list_switch.show()
                title_inventory_sort_view.show()
                date_inventory_sort_view.show()
            }
        })
    }

    /**
     * Inside apply the nearer receiver wins, so navigateTo resolves to HomeFragment's method
     * rather than calling itself. Without a HomeFragment parent nothing happens.
     */
    fun navigateTo(page: Int) {
        (parentFragment as? HomeFragment)?.apply {
            navigateTo(page)
        }
    }
    /**
     * The add order fixes the page indices used throughout: 0 is the listed list and 1 the
     * unlisted list.
     */
    private fun addFragments() {
        viewPagerAdapter.addFragment(ListedInventoryFragment())
            viewPagerAdapter.addFragment(UnlistedInventoryFragment())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any connectivity work with this tag and drops this fragment's observers on its
        // work info, so no dialog is built for a destroyed view.
        WorkManager.getInstance().cancelAllWorkByTag("CONNECTIVITY_CHANGE_NAME")
        adsInventoryListViewModel.getWorkInfo("CONNECTIVITY_CHANGE_NAME").removeObservers(this)
    }

    /**
     * Enqueues one ConnectivityChangeWorker and watches every work item with the same tag.
     */
    private fun checkInternetConnection() {
        val checkConnectionWorker = OneTimeWorkRequest.Builder(ConnectivityChangeWorker::class.java)
                .addTag("CONNECTIVITY_CHANGE_NAME")
                .build()

        WorkManager.getInstance()
                .enqueue(checkConnectionWorker)

        with(adsInventoryListViewModel) {
            getWorkInfo("CONNECTIVITY_CHANGE_NAME")
                    .observe(this@InventoryFragment, Observer { workInfos ->
                        workInfos?.forEach { workInfo ->
                            val output = workInfo.outputData
                            // A missing result key counts as connected, because the default is
                            // true. isAlertShown stops a second dialog while one is open.
                            if (!output.getBoolean(ConnectivityChangeWorker.CONNECTIVITY_CHANGE_RESULT, true) && isAlertShown.value != true) {
                                isAlertShown.value = true
                                val activity = this@InventoryFragment.activity ?: return@forEach
                                AlertDialog.Builder(activity)
                                        .setIcon(R.drawable.ic_network_check_black)
                                        .setTitle(getResString(R.string.kNoInternetConnection))
                                        .setMessage(R.string.kNoInternetConnectionInfo)
                                        .setNeutralButton(android.R.string.ok) { dialog, _ ->
                                            dialog.cancel()
                                            // Both the OK button and dismissal clear the flag, so
                                            // a later failed check can show the dialog again.
                                            isAlertShown.value = false
                                        }
                                        .setOnDismissListener {
                                            isAlertShown.value = false
                                        }
                                        .show()
                            } else {
                                Logger.d("Connected to Internet")
                            }
                        }
                    })
        }
    }

    /**
     * The observers are kept as fields so that subscribeUi and unsubscribeUi register and remove
     * the same instances.
     */
    private val onFilterChanged = Observer<InventoryFilter> { onFilterChanged(it) }

    private val onDataChanged = Observer<Resource<List<Ads>>> { onDataChanged() }

    private val onTotalNumberOfUploadsChanged = Observer<Int> {
        logv { "total number $it" }
        updateUploadViews(it)
    }
}

/**
 * Copies the content of this file into [file].
 */
fun File.copyTo(file: File) {
    // Both streams are closed by use, even when copying throws. The output stream creates the
    // target or truncates an existing one, and a missing source throws FileNotFoundException.
    inputStream().use { input ->
        file.outputStream().use { output ->
            input.copyTo(output)
        }
    }
}
