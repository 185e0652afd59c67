/*
 * Keeps an ordered, append-only list of fragments that the ViewPager shows as pages.
 */
package de.fenvomex.auto.panorama.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

class ViewPagerAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val list = ArrayList<Fragment>()

    /**
     * The position must lie inside the list; the base class calls this only when the page's
     * fragment does not exist yet.
     */
    override fun getItem(position: Int): Fragment = list[position]

    override fun getCount(): Int = list.size

    fun addFragment(fragment: Fragment) {
        list.add(fragment)
    }
}
