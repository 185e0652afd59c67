/*
 * A ViewPager whose swipe paging stays off until setPagingEnabled(true) is called; while it is
 * off, both touch handlers return false, so it neither consumes nor intercepts touches.
 */
package de.fenvomex.auto.panorama.ui.base.viewPager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class TogglePagingViewPager(
    context: Context, attrs: AttributeSet?
) : ViewPager(context, attrs) {

    private var isPagingEnable = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // && short-circuits, so the superclass never sees the event while paging is disabled.
        return isPagingEnable && super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return isPagingEnable && super.onInterceptTouchEvent(event)
    }

    fun setPagingEnabled(enable: Boolean) {
        isPagingEnable = enable
    }
}
