// Stand-in for the maker's unpublished com.symevel.android.core library: single-callback
// TextWatchers built on a "null object" watcher whose callbacks do nothing.
package com.symevel.android.core.ui.nullobjects

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/** A TextWatcher that does nothing; override only what is needed. */
open class NullTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) = Unit
}

/** Adds a watcher that forwards only `afterTextChanged`. */
fun TextView.afterTextChanged(action: (Editable?) -> Unit) {
    addTextChangedListener(object : NullTextWatcher() {
        override fun afterTextChanged(s: Editable?) = action(s)
    })
}

/** Adds a watcher that forwards only `beforeTextChanged`. */
fun TextView.beforeTextChanged(action: (s: CharSequence?, start: Int, count: Int, after: Int) -> Unit) {
    addTextChangedListener(object : NullTextWatcher() {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
            action(s, start, count, after)
    })
}
