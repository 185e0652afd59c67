// Stand-in for the maker's unpublished com.symevel.android.core library: shared Gson instances.
package com.symevel.android.core.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonProvider {
    /** Plain Gson (no naming policy, nulls left out), used for Retrofit and WorkManager data. */
    @JvmField
    val gson: Gson = GsonBuilder().create()

    /** Indented output, for logs. */
    @JvmField
    val gsonPrettyPrinting: Gson = GsonBuilder().setPrettyPrinting().create()

    @JvmStatic
    fun getGson(): Gson = gson
}
