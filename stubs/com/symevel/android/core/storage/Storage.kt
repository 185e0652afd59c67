// Stand-in for the maker's unpublished com.symevel.android.core library: property delegates over
// SharedPreferences (plain and private "secure" store) and over Fragment arguments.
package com.symevel.android.core.storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import net.vallavan.ContextHelper
import org.parceler.ParcelWrapper
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Reads and writes one preference on every access (no caching); the type follows [default]. */
private class PreferenceDelegate<T>(
    private val preferences: () -> SharedPreferences,
    private val key: String,
    private val default: T
) : ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val prefs = preferences()
        if (!prefs.contains(key)) return default
        return when (default) {
            is String -> prefs.getString(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            else -> prefs.all[key]
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = preferences().edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> throw IllegalArgumentException("unsupported preference type for '$key': ${value!!::class.java.name}")
        }
        editor.apply()
    }
}

/** The app's default preferences file (`<package>_preferences`), shared by every delegate. */
private fun defaultPreferences(): SharedPreferences = ContextHelper.getApplication()!!.let {
    it.getSharedPreferences(it.packageName + "_preferences", Context.MODE_PRIVATE)
}

/**
 * Separate private file for credentials. Android keeps it readable by this app only; it is not
 * encrypted (no keystore-backed crypto library is on the class path).
 */
private fun securePreferences(): SharedPreferences =
    ContextHelper.getApplication()!!.getSharedPreferences("secure_storage", Context.MODE_PRIVATE)

fun <T> sharedPreference(key: String, default: T): ReadWriteProperty<Any?, T> =
    PreferenceDelegate(::defaultPreferences, key, default)

fun secureStorage(key: String, default: String): ReadWriteProperty<Any?, String> =
    PreferenceDelegate(::securePreferences, key, default)

/**
 * A Fragment argument under the property's own name. A Parceler wrapper is unwrapped; a missing
 * key gives null. Assigning writes into the arguments, creating them if needed.
 */
class FragmentArgumentDelegate<T> : ReadWriteProperty<Fragment, T> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        val value = thisRef.arguments?.get(property.name)
        return (if (value is ParcelWrapper<*>) value.parcel else value) as T
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        arguments.putAll(bundleOf(property.name to value))
    }
}
