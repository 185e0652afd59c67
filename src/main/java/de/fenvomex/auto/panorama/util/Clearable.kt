/*
 * Declares one callback, onCleared, through which implementers release their own state.
 */
package de.fenvomex.auto.panorama.util

interface Clearable {
    fun onCleared()
}
