/*
 * Settings text label, made parcelable by Parceler's bean serialization.
 */
package de.fenvomex.auto.panorama.models.settings

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class SettingsEntryLabel(val label: String? = null)
