/*
 * Loads imageUrl into an ImageView through Glide using the application context, waits for layout
 * before sizing, and clears the request when the view detaches.
 */
package de.fenvomex.auto.panorama.binding

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.databinding.BindingAdapter
import androidx.fragment.app.Fragment

import com.bumptech.glide.request.RequestListener
import com.github.florent37.application.provider.application

import de.fenvomex.auto.panorama.koin.modules.GlideApp

class FragmentBindingAdapters(val fragment: Fragment) {
    /**
     * With requireAll = false, either attribute can bind alone, and the missing one arrives as
     * null.
     */
    @BindingAdapter(requireAll = false, value = ["imageUrl", "imageRequestListener"])
    fun bindImage(imageView: ImageView, url: String?, listener: RequestListener<Drawable>?) {
        GlideApp.with(application!!)
            .load(url)
            .listener(listener)
            .into(imageView)
            .waitForLayout()
            .clearOnDetach()
    }
}
