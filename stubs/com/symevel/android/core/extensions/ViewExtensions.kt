// Stand-in for the maker's unpublished com.symevel.android.core library: View helpers
// (visibility, enabling, clicks, IME action, margins, layout wait, pager step, focus loss).
package com.symevel.android.core.extensions

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/** VISIBLE, or GONE when [show] is false. */
fun View.show(show: Boolean = true) {
    visibility = if (show) View.VISIBLE else View.GONE
}

/** INVISIBLE (keeps its place in the layout), or VISIBLE when [hide] is false. */
fun View.hide(hide: Boolean = true) {
    visibility = if (hide) View.INVISIBLE else View.VISIBLE
}

/** GONE, or VISIBLE when [gone] is false. */
fun View.gone(gone: Boolean = true) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

/** Enabled views take taps again. */
fun View.enable() {
    isEnabled = true
}

/** Disabled views ignore taps (a disabled clickable view consumes them without a click). */
fun View.disable() {
    isEnabled = false
}

/** Replaces any earlier click listener. */
fun View.onClick(action: () -> Unit) {
    setOnClickListener { action() }
}

/** Runs [action] when the keyboard's Done action (or Enter) is sent, and consumes it. */
fun TextView.onImeActionDone(action: () -> Unit) {
    setOnEditorActionListener { _, actionId, event ->
        val enter = actionId == EditorInfo.IME_NULL && event?.action == android.view.KeyEvent.ACTION_DOWN &&
                event.keyCode == android.view.KeyEvent.KEYCODE_ENTER
        if (actionId == EditorInfo.IME_ACTION_DONE || enter) {
            action()
            true
        } else false
    }
}

/** Changes only the given margins (in px). */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left ?: params.leftMargin, top ?: params.topMargin, right ?: params.rightMargin, bottom ?: params.bottomMargin)
    layoutParams = params
}

/** Runs [block] once after the next layout pass, or now when the view is laid out and no layout is pending. */
inline fun <T : View> T.waitForLayout(crossinline block: T.() -> Unit) {
    if (isLaidOut && !isLayoutRequested) {
        block()
        return
    }
    val view = this
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            view.block()
        }
    })
}

/** Smooth step to the next page; stays on the last one. */
fun ViewPager.scrollRight() {
    val last = (adapter?.count ?: 0) - 1
    if (currentItem < last) setCurrentItem(currentItem + 1, true)
}

object ViewExtensions {
    /**
     * For a touch down outside all these views: clears their focus and hides the soft keyboard.
     * A null array does nothing.
     */
    fun Array<out View>?.hideOnLostFocus(event: MotionEvent) {
        if (this == null || this.size == 0 || event.actionMasked != MotionEvent.ACTION_DOWN) return
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        val rect = Rect()
        val location = IntArray(2)
        val touchedOne = any { view ->
            view.isShown && run {
                view.getLocationOnScreen(location)
                rect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
                rect.contains(x, y)
            }
        }
        if (touchedOne) return
        val focused = firstOrNull { it.hasFocus() } ?: return
        val token = focused.windowToken
        focused.clearFocus()
        (focused.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(token, 0)
    }
}
