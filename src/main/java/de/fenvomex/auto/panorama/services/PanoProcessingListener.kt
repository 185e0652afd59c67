/*
 * Callbacks for a failed ad and for unbinding the processing service.
 */
package de.fenvomex.auto.panorama.services

import de.fenvomex.auto.panorama.models.inventory.Ads

interface PanoProcessingListener {
    fun onError(ad: Ads)

    fun unbindProcessingService(serviceIsStopping: Boolean)
}
