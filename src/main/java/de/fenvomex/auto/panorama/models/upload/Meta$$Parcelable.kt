/*
 * Moves a Meta through an Android Parcel as an int id followed by its frames and key fields.
 * writeToParcel and CREATOR each start their own IdentityCollection. The static write and read can
 * instead take a caller's collection, as the CreateViewResponse wrapper does, so a repeated Meta
 * is written once and later referenced by id. The read order must match the write order exactly.
 */
package de.fenvomex.auto.panorama.models.upload

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Meta$$Parcelable`(private val meta: Meta?) :
    Parcelable,
    ParcelWrapper<Meta> {
    override fun getParcel(): Meta? {
        return meta
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(meta, parcel, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`Meta$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel): `Meta$$Parcelable` {
                return `Meta$$Parcelable`(
                    read(
                        parcel,
                        IdentityCollection()
                    )
                )
            }

            override fun newArray(size: Int): Array<`Meta$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(meta: Meta?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // -1 means this Meta has not been written yet; otherwise only its earlier id is
            // emitted.
            val mapping = identityMap.getKey(meta)
            if (mapping != -1) {
                parcel.writeInt(mapping)
                return
            }
            // Recording the object before its fields lets later references to it resolve to this
            // id.
            parcel.writeInt(identityMap.put(meta))
            // frames is written as a flag and then a value: null gives -1, and 5 gives 1 then 5.
            if (meta!!.frames == null) {
                parcel.writeInt(-1)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(meta.frames!!)
            }
            parcel.writeString(meta.key)
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): Meta? {
            val existingId = parcel.readInt()
            if (!identityMap.containsKey(existingId)) {
                val reservationId = identityMap.reserve()
                val entity = Meta()
                identityMap.put(reservationId, entity)
                // The second readInt happens only after a non-negative flag, mirroring write.
                entity.frames = if (parcel.readInt() < 0) null else parcel.readInt()
                entity.key = parcel.readString()
                identityMap.put(existingId, entity)
                return entity
            }
            // A reserved id whose object is unfinished signals a reference loop during
            // construction and stops reading.
            if (identityMap.isReserved(existingId)) throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
            return identityMap[existingId] as Meta?
        }
    }
}
