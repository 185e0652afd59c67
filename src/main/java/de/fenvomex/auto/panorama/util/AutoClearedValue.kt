package de.fenvomex.auto.panorama.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property delegate that drops its value when the fragment's view is destroyed, so the fragment
 * holds no view-bound object (an adapter, a binding) past its view.
 */
class AutoClearedValue<T>(val fragment: Fragment) : ReadWriteProperty<Fragment, T> {
    private var value: T? = null

    init {
        val viewOwnerObserver = Observer<LifecycleOwner?> { viewOwner ->
            viewOwner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    value = null
                }
            })
        }
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> fragment.viewLifecycleOwnerLiveData.observeForever(viewOwnerObserver)
                Lifecycle.Event.ON_DESTROY -> fragment.viewLifecycleOwnerLiveData.removeObserver(viewOwnerObserver)
                else -> Unit
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        return value ?: throw IllegalStateException(
            "${property.name} is read while the fragment's view is not there"
        )
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }
}

/**
 * Creates an [AutoClearedValue] bound to this fragment.
 */
fun <T> Fragment.autoCleared() = AutoClearedValue<T>(this)
