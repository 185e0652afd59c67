/*
 * Hosts four tab pages in a ViewPager and keeps the bottom navigation in step with it both ways.
 * Tapping a tab scrolls the pager, and swiping the pager moves the checked tab. The adapter lives
 * as long as the fragment, while listeners and the adapter binding are attached in subscribeUi and
 * removed in unsubscribeUi. Back presses step to the previous page, and on the first page they
 * clear part of the inventory filter before deferring to the base behaviour.
 */
package de.fenvomex.auto.panorama.ui.home

import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.faq.FAQsFragment
import de.fenvomex.auto.panorama.ui.inventory.InventoryFragment
import de.fenvomex.auto.panorama.ui.manual.ManualListFragment
import de.fenvomex.auto.panorama.ui.settings.SettingsFragment
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import org.koin.android.ext.android.getKoin

class HomeFragment : BaseFragment() {

    override val layout: Int
        get() = R.layout.fragment_home

    private var adapter: ViewPagerAdapter? = null

    /**
     * Taken from Koin's root scope rather than the fragment, so the filter it changes belongs to
     * an instance outside this fragment; it is resolved on first use only.
     */
    private val adsInventoryListViewModel by lazy {
        getKoin().rootScope.get<InventoryListViewModel>()
    }

    /**
     * Looked up on every access and throws if the view is gone, so it is usable only while the
     * view exists.
     */
    private val homeViewPager: ViewPager
        get() = view!!.findViewById(R.id.home_viewpager)

    private val bottomNav: BottomNavigationView
        get() = view!!.findViewById(R.id.bottom_nav)

    override fun subscribeUi() {
        super.subscribeUi()

        // Four offscreen pages on each side means all four tabs stay created once shown, so
        // switching never rebuilds them.
        homeViewPager.offscreenPageLimit = 4

        // The adapter outlives view recreation; without this check each resubscribe would append
        // the four fragments again and duplicate the pages.
        if (adapter == null) {
            adapter = ViewPagerAdapter(childFragmentManager)
            addFragments()
        }

        bottomNav.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        homeViewPager.addOnPageChangeListener(onPageChangeListener)
        homeViewPager.adapter = adapter
        homeViewPager.currentItem = 0

        adapter?.notifyDataSetChanged()
    }

    override fun unsubscribeUi() {
        super.unsubscribeUi()

        homeViewPager.adapter = null
        bottomNav.setOnNavigationItemSelectedListener(null)
        homeViewPager.removeOnPageChangeListener(onPageChangeListener)
    }

    /**
     * The order of adds fixes the page indexes 0 to 3 that the tab mapping and onPageSelected
     * depend on.
     */
    fun addFragments() {
        adapter?.addFragment(InventoryFragment())
        adapter?.addFragment(ManualListFragment())
        adapter?.addFragment(FAQsFragment())
        adapter?.addFragment(SettingsFragment())
    }

    private var prevMenuItem: MenuItem? = null

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageSelected(position: Int) {
            // Before the first page change no item is remembered, so item 0, checked by default,
            // is unchecked instead.
            if (prevMenuItem != null) prevMenuItem!!.isChecked = false
            else bottomNav.menu.getItem(0).isChecked = false
            bottomNav.menu.getItem(position).isChecked = true
            prevMenuItem = bottomNav.menu.getItem(position)
        }
    }

    /**
     * Unknown item ids fall back to page 0. Returning true lets the bar mark the tapped item as
     * selected.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->

        val page = when (item.itemId) {
            R.id.tab_bar_manuals -> 1
            R.id.tab_bar_faqs -> 2
            R.id.tab_bar_settings -> 3
            else -> 0
        }

        homeViewPager.setCurrentItem(page, true)
        true
    }

    fun navigateTo(page: Int) {
        homeViewPager.setCurrentItem(page, true)
    }

    /**
     * For example, on page 2 this moves to page 1 and consumes the press. Only on page 0 does the
     * press reach the base class.
     */
    override fun consumeBackPress(): Boolean {

        val selectedPage = homeViewPager.currentItem

        if (selectedPage > 0) {
            homeViewPager.setCurrentItem(selectedPage - 1, true)
            return true
        } else if (selectedPage == 0) {
            // reset the first filter field, keep the others at their defaults
            adsInventoryListViewModel.filter.value = adsInventoryListViewModel.filter.value!!.copy("")
        }

        return super.consumeBackPress()
    }
}
