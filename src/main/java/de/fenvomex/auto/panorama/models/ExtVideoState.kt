/*
 * Lists four video states: NONE, ERROR, PROCESSING and COMPLETED.
 */
package de.fenvomex.auto.panorama.models

enum class ExtVideoState {
    NONE, ERROR, PROCESSING, COMPLETED
}
