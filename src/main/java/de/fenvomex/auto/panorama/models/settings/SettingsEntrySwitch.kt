package de.fenvomex.auto.panorama.models.settings

/**
 * Holds a toggle entry's title and mutable checked, enabled and disableOnClick flags, plus a
 * required listener that receives the entry itself.
 */
class SettingsEntrySwitch(
    val title: String? = null,
    var isChecked: Boolean = false,
    var enabled: Boolean = true,
    var disableOnClick: Boolean = false,

    val onSwitchActionListener: ((item: SettingsEntrySwitch) -> Unit)
)
