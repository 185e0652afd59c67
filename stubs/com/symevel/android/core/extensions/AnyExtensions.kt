// Stand-in for the maker's unpublished com.symevel.android.core library: small type, collection,
// bundle and maths helpers.
package com.symevel.android.core.extensions

import android.os.Bundle
import java.util.Locale

/** First character upper-cased, the rest unchanged. */
fun String.capitalize(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

/** Runs [block] when true; returns the receiver. */
inline fun Boolean.onTrue(block: () -> Unit): Boolean {
    if (this) block()
    return this
}

/** True for null or for no elements. */
fun <T> Collection<T>?.isEmpty(): Boolean = this == null || this.size == 0

/** Readable dump of all entries, e.g. `{id=42, autoPlay=true}`, for logs. */
@Suppress("DEPRECATION")
fun Bundle.getString(): String =
    keySet().sorted().joinToString(", ", "{", "}") { key -> "$key=${get(key)}" }

/** The receiver limited to [min]..[max]. */
fun <T : Comparable<T>> T.clamp(min: T, max: T): T = when {
    this < min -> min
    this > max -> max
    else -> this
}

/** Where the receiver lies in [min]..[max], as a fraction (0 at min, 1 at max). */
fun Float.valueToPercentOfRange(min: Float, max: Float): Float = (this - min) / (max - min)

/** The value at the fraction given by the receiver of [min]..[max]; inverse of [valueToPercentOfRange]. */
fun Float.percentToValueOfRange(min: Float, max: Float): Float = min + this * (max - min)
