// Stand-in for the maker's unpublished com.symevel.android.core library: loading state report.
package com.symevel.android.core.models

/** "Loading of [name] started" (loading = true) or "finished" (false). */
data class LoadingInfo(val name: String, private val loading: Boolean = true) {
    fun isLoading(): Boolean = loading
}
