// Stand-in for the maker's unpublished com.symevel.android.core library: a transparent gesture
// surface that reports drag distances.
package com.symevel.android.core.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.hypot

/**
 * Reports drags across it: [onIsScrollingChanged] gets true when a drag starts (past the touch
 * slop) and false when it ends; [onScroll] gets the total offset since the finger went down,
 * as fractions of the view's width and height. A tap without a drag is a click on this view, or,
 * when no click listener takes it, is passed on to the sibling views below it.
 */
class SwipeDistanceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var isScrollingListener: ((Boolean) -> Unit)? = null
    private var scrollListener: ((dX: Float, dY: Float) -> Unit)? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f

    var isScrolling = false
        private set

    fun onIsScrollingChanged(listener: ((Boolean) -> Unit)?) {
        isScrollingListener = listener
    }

    fun onScroll(listener: ((dX: Float, dY: Float) -> Unit)?) {
        scrollListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - startX
                val dy = event.y - startY
                if (!isScrolling && hypot(dx, dy) > touchSlop) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    setScrolling(true)
                }
                if (isScrolling) scrollListener?.invoke(dx / width.coerceAtLeast(1), dy / height.coerceAtLeast(1))
            }
            MotionEvent.ACTION_UP -> if (isScrolling) setScrolling(false) else if (!performClick()) passTapOn(event)
            MotionEvent.ACTION_CANCEL -> if (isScrolling) setScrolling(false)
        }
        return true
    }

    private fun setScrolling(scrolling: Boolean) {
        isScrolling = scrolling
        isScrollingListener?.invoke(scrolling)
    }

    /** Sends the tap (down and up) to the topmost sibling below this view that takes it. */
    private fun passTapOn(up: MotionEvent) {
        val parent = parent as? ViewGroup ?: return
        for (i in parent.indexOfChild(this) - 1 downTo 0) {
            val child = parent.getChildAt(i)
            val x = up.x + left - child.left
            val y = up.y + top - child.top
            if (!child.isShown || x < 0 || y < 0 || x >= child.width || y >= child.height) continue
            val down = MotionEvent.obtain(up.downTime, up.downTime, MotionEvent.ACTION_DOWN, x, y, 0)
            val release = MotionEvent.obtain(up.downTime, up.eventTime, MotionEvent.ACTION_UP, x, y, 0)
            val taken = child.dispatchTouchEvent(down)
            if (taken) child.dispatchTouchEvent(release)
            down.recycle()
            release.recycle()
            if (taken) return
        }
    }
}
