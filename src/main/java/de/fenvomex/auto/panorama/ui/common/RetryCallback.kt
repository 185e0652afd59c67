/*
 * A single-method contract that lets a caller request a retry.
 */
package de.fenvomex.auto.panorama.ui.common

interface RetryCallback {

    fun retry()
}
