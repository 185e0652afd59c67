/*
 * Single no-argument callback, so implementers react only to when it fires.
 */
package de.fenvomex.auto.panorama.ui.inventory

interface OnBeforeUpdateCarItemListener {
    fun onBefore()
}
