// Stand-in for the maker's unpublished com.symevel.android.core library: resource getters that read
// through the application context (usable before any activity exists).
package com.symevel.android.core.extensions

import androidx.core.content.ContextCompat
import net.vallavan.ContextHelper

/** Object-style access, e.g. `ResourceExtensions.getResLong(R.integer.x)`. */
object ResourceExtensions {
    @JvmStatic
    fun getResString(id: Int): String = ContextHelper.getApplication()!!.getString(id)

    @JvmStatic
    fun getResBoolean(id: Int): Boolean = ContextHelper.getApplication()!!.resources.getBoolean(id)

    @JvmStatic
    fun getResLong(id: Int): Long = ContextHelper.getApplication()!!.resources.getInteger(id).toLong()

    @JvmStatic
    fun getResColor(id: Int): Int = ContextCompat.getColor(ContextHelper.getApplication()!!, id)
}

// The three spellings of each getter compile to the same JVM signature, hence the @JvmNames.

fun getResString(id: Int): String = ResourceExtensions.getResString(id)

@JvmName("getResStringOf")
fun Int.getResString(): String = ResourceExtensions.getResString(this)

val Int.resString: String
    @JvmName("resStringOf") get() = ResourceExtensions.getResString(this)

fun getResBoolean(id: Int): Boolean = ResourceExtensions.getResBoolean(id)

@JvmName("getResBooleanOf")
fun Int.getResBoolean(): Boolean = ResourceExtensions.getResBoolean(this)

val Int.resBoolean: Boolean
    @JvmName("resBooleanOf") get() = ResourceExtensions.getResBoolean(this)

fun getResColor(id: Int): Int = ResourceExtensions.getResColor(id)

val Int.resColor: Int
    @JvmName("resColorOf") get() = ResourceExtensions.getResColor(this)

val Int.resLong: Long
    get() = ResourceExtensions.getResLong(this)
