package de.fenvomex.auto.panorama.models.inventory

import de.fenvomex.auto.panorama.models.InExFileState

/**
 * Mutates and returns the receiver; null values in newData never overwrite existing paths.
 */
fun Ads.updateLocalDataWith(newData: Ads): Ads {
    // New local paths are only adopted while no file state is recorded.
    if (exteriorFileState == InExFileState.NONE) {
        newData.exteriorLocalVideoPath?.let { exteriorLocalVideoPath = it }
    }
    newData.frameFolder?.let { frameFolder = it }
    if (interiorFileState == InExFileState.NONE) {
        newData.interiorLocalImagePath?.let {
            interiorLocalImagePath = it
            interiorLocalThumbPath = it // for the time being thumb is replaced by large image
        }
    }
    return this
}
