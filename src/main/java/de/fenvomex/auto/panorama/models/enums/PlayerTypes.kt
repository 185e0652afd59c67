/*
 * Source-retained annotation with no members, so it never reaches the bytecode.
 */
package de.fenvomex.auto.panorama.models.enums

@Suppress("unused")
@Retention(AnnotationRetention.SOURCE)
annotation class PlayerTypes
