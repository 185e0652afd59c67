/*
 * Callback for per-ad actions on an inventory item; each method receives the Ads item the action
 * concerns.
 */
package de.fenvomex.auto.panorama.ui.inventory

import de.fenvomex.auto.panorama.models.inventory.Ads

interface OnAdsClickListener {
    fun onCarPhotoClicked(item: Ads)
    fun onDeleteLinkClicked(item: Ads)
    fun onEditNameClicked(item: Ads)
    fun onInnerViewClicked(item: Ads)
    fun onOuterViewClicked(item: Ads)
    fun onStabilizeClicked(item: Ads)
    fun onUploadClicked(item: Ads)
}
