/*
 * Gives data binding one FragmentBindingAdapters per fragment, built once and returned on every
 * getFragmentBindingAdapters call.
 */
package de.fenvomex.auto.panorama.binding

import androidx.databinding.DataBindingComponent
import androidx.fragment.app.Fragment

class FragmentDataBindingComponent(
    fragment: Fragment
) : DataBindingComponent {
    private val adapter = FragmentBindingAdapters(fragment)
    override fun getFragmentBindingAdapters() = adapter
}
