/*
 * Lists five upload video states, from LIVE through STABILIZED to ERROR.
 */
package de.fenvomex.auto.panorama.models

enum class UploadVideoStates {
    LIVE, FREE, STABILIZING, STABILIZED, ERROR
}
