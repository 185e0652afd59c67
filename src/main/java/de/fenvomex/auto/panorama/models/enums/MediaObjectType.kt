/*
 * Two-value enum separating external video from internal image media.
 */
package de.fenvomex.auto.panorama.models.enums

enum class MediaObjectType {
    EXTERNAL_VIDEO,
    INTERNAL_IMAGE
}
