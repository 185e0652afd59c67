/*
 * Settings header title, made parcelable by Parceler's bean serialization.
 */
package de.fenvomex.auto.panorama.models.settings

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class SettingsEntryHeader(val title: String? = null)
