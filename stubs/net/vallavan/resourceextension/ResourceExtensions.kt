// Stand-in for the maker's unpublished net.vallavan.resourceextension library: resources read through
// the application context, callable as ResourceExtensions.getResString(id).
package net.vallavan.resourceextension

import android.content.Context
import net.vallavan.ContextHelper

object ResourceExtensions {

    internal val context: Context
        get() = ContextHelper.getApplication()
            ?: throw IllegalStateException("No application yet to read resources from")

    fun getResString(id: Int): String = context.getString(id)
}
