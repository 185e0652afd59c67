/*
 * Holds a link entry's title and web address, serialized by Parceler as a bean.
 */
package de.fenvomex.auto.panorama.models.settings

import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
data class SettingsEntryLink(val title: String? = null, val webLink: String? = null)
