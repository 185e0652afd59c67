/*
 * Settings button entry that forwards each action to the supplied callback.
 */
package de.fenvomex.auto.panorama.models.settings

class SettingsEntryButton(val title: String? = null, val onButtonActionListener: () -> Unit){

    fun handleButtonAction() = onButtonActionListener.invoke()
}
