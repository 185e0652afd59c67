/*
 * Declares two operations on an Ads value: one to upload it, one to cancel it.
 */
package de.fenvomex.auto.panorama.upload.models

import de.fenvomex.auto.panorama.models.inventory.Ads

interface UploadContract {
  fun uploadAd(ad: Ads)

  fun cancelAd(ad: Ads)
}
