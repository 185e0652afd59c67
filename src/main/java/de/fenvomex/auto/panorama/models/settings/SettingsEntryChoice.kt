/*
 * Immutable settings choice holding a title and checked state, unchecked by default.
 */
package de.fenvomex.auto.panorama.models.settings

class SettingsEntryChoice(val title: String? = null, val checked: Boolean = false)
