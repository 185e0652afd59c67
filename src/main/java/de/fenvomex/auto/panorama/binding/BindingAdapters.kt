/*
 * Binding adapter for the visibleGone attribute: true shows the view, and false hides it as GONE.
 */
package de.fenvomex.auto.panorama.binding

import android.view.View

import androidx.databinding.BindingAdapter

object BindingAdapters {
    @BindingAdapter("visibleGone")
    @JvmStatic
    fun showHide(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }
}
