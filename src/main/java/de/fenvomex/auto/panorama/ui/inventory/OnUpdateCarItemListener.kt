/*
 * Callback pair: one gets current and replacement Ads, the other a nullable Ads.
 */
package de.fenvomex.auto.panorama.ui.inventory

import de.fenvomex.auto.panorama.models.inventory.Ads

interface OnUpdateCarItemListener {
    fun onItemChosen(currentItem: Ads, newData: Ads)
    fun onUpdate(value: Ads?)
}
