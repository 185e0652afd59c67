/*
 * Wraps a SettingsEntryLink so it can cross an Android Parcel. writeToParcel and CREATOR each
 * start a fresh IdentityCollection and pass it to the static write and read. These two must agree
 * on the layout: an int id, then title, then webLink. An instance already in the identity map is
 * written as its id alone and read back as the stored object. A reserved id met while reading
 * counts as an instance loop and throws ParcelerRuntimeException.
 */
package de.fenvomex.auto.panorama.models.settings

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `SettingsEntryLink$$Parcelable` : Parcelable, ParcelWrapper<SettingsEntryLink> {
    /**
     * May be null, and getParcel hands it back unchanged.
     */
    private var settingsEntryLink: SettingsEntryLink? = null

    constructor(settingsEntryLink: SettingsEntryLink?) {
        this.settingsEntryLink = settingsEntryLink
    }

    /**
     * Nothing here carries file descriptors, so the content flags are 0.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        `SettingsEntryLink$$Parcelable`.write(settingsEntryLink, dest, flags, IdentityCollection())
    }

    override fun getParcel(): SettingsEntryLink? = settingsEntryLink


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<`SettingsEntryLink$$Parcelable`> = object : Parcelable.Creator<`SettingsEntryLink$$Parcelable`> {
            override fun createFromParcel(source: Parcel): `SettingsEntryLink$$Parcelable` {
                return `SettingsEntryLink$$Parcelable`(`SettingsEntryLink$$Parcelable`.read(source, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`SettingsEntryLink$$Parcelable`?> = arrayOfNulls(size)
        }


        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): SettingsEntryLink {
            // The leading int is the identity id from write, and it decides whether field strings
            // follow.
            val id = parcel.readInt()
            var result: SettingsEntryLink
            if (identityMap.containsKey(id)) {
                if (identityMap.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                } else {
                    return identityMap.get(id) as SettingsEntryLink
                }
            } else {
                // The slot stays reserved while the constructor arguments are read, which is the
                // state isReserved checks above.
                val reservation = identityMap.reserve()
                // title and webLink have no setters, so they are read in write's order and passed
                // to the constructor.
                result = SettingsEntryLink(parcel.readString(), parcel.readString())
                // Both the reservation and the parcel id map to the finished object, so a later
                // occurrence of the same id returns it.
                identityMap.put(reservation, result)
                identityMap.put(id, result)
                return result
            }
        }

        @JvmStatic
        fun write(settingsEntryLink: SettingsEntryLink?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // A key other than -1 means this instance was already written to this parcel, so only
            // its id goes out.
            val mapId = identityMap.getKey(settingsEntryLink)
            if (mapId != -1) {
                parcel.writeInt(mapId)
            } else {
                // On first sighting the new id is written before the fields, which sends read into
                // its else branch.
                val newId = identityMap.put(settingsEntryLink)
                parcel.writeInt(newId)
                parcel.writeString(settingsEntryLink!!.title)
                parcel.writeString(settingsEntryLink.webLink)
            }
        }

    }


}
