/*
 * Enumerates two media kinds: an external video and an internal image.
 */
package de.fenvomex.auto.panorama.upload.models

enum class MediaObjectType {
  EXTERNAL_VIDEO,
  INTERNAL_IMAGE
}
