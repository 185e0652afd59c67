/*
 * Pairs an ad with its source video Uri and output Uri.
 */
package de.fenvomex.auto.panorama.services

import android.net.Uri

import de.fenvomex.auto.panorama.models.inventory.Ads

data class ProcessingAd(val ad: Ads, val videoPath: Uri, val savePath: Uri)
