package de.fenvomex.auto.panorama.models.settings

/**
 * Pairs a settings entry title with an integer destination id that defaults to 0.
 */
class SettingsEntryNavigation(val title: String? = null, val destinationId: Int = 0)
