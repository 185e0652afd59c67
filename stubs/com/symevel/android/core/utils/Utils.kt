// Stand-in for the maker's unpublished com.symevel.android.core library: keyboard and random helpers.
package com.symevel.android.core.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import net.vallavan.ContextHelper
import java.util.Random

object DeviceExtensions {
    /** Hides the soft keyboard of the current activity's window, if any activity is shown. */
    @JvmStatic
    fun hideKeyboard() {
        val activity = ContextHelper.getActivity() ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

object MathExtensions {
    /** Shared random source (full Int range, so it may be negative). */
    @JvmField
    val random = Random()
}

/** Focuses the view and shows the soft keyboard for it. */
fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** Same as [View.showKeyboard], from inside a fragment. */
fun Fragment.showKeyboard(view: View) = view.showKeyboard()
