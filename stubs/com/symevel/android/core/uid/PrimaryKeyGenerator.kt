// Stand-in for the maker's unpublished com.symevel.android.core library: per-instance sequential keys.
package com.symevel.android.core.uid

/** Sequential keys 0, 1, 2, ... per instance, so a list rebuilt with a new generator gets the same keys. */
class PrimaryKeyGenerator {
    private var next = 0L

    @Synchronized
    fun newUID(): Long = next++
}
