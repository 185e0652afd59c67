/*
 * Writes an Exterior into an Android Parcel and rebuilds it, and wraps it so it can travel as a
 * Parcelable. writeToParcel and CREATOR each start a fresh IdentityCollection and hand it to the
 * static write and read. Those pass the same collection down to the Meta and ImageCollection
 * serializers, so an object seen twice is written once and then referenced by its key. read must
 * consume values in exactly the order write emits them: key, createdAt, meta, imageCollection,
 * thumbnailMediaUrl, id, updatedAt.
 */
package de.fenvomex.auto.panorama.models.player

import android.os.Parcel
import android.os.Parcelable

import de.fenvomex.auto.panorama.models.upload.`Meta$$Parcelable`

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Exterior$$Parcelable`(private val exterior: Exterior) : Parcelable, ParcelWrapper<Exterior> {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(exterior, dest, flags, IdentityCollection())
    }

    override fun getParcel(): Exterior {
        return exterior
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<`Exterior$$Parcelable`> = object : Parcelable.Creator<`Exterior$$Parcelable`> {
            override fun createFromParcel(source: Parcel): `Exterior$$Parcelable` {
                return `Exterior$$Parcelable`(read(source, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`Exterior$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityCollection: IdentityCollection): Exterior {
            // The leading int is the key that write emitted first, either for an instance already
            // read from this parcel or for a new one.
            val serializationId = parcel.readInt()
            if (identityCollection.containsKey(serializationId)) {
                // A reserved key means this instance is still being built further up the call
                // stack, so no finished object exists to return.
                if (identityCollection.isReserved(serializationId)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityCollection.get(serializationId) as Exterior
            }

            // Register the instance before reading fields so nested references resolve to it
            val pendingReservation = identityCollection.reserve()
            val exterior = Exterior()
            identityCollection.put(pendingReservation, exterior)
            exterior.createdAt = parcel.readString()
            exterior.meta = `Meta$$Parcelable`.read(parcel, identityCollection)
            exterior.imageCollection = `ImageCollection$$Parcelable`.read(parcel, identityCollection)
            exterior.thumbnailMediaUrl = parcel.readString()
            // id is stored as a flag then a value: 7 is written as 1, 7 and read back as 7, while
            // null is written as a single -1, so the second readInt happens only when the flag is
            // not negative.
            exterior.id = if (parcel.readInt() < 0) null else parcel.readInt()
            exterior.updatedAt = parcel.readString()

            identityCollection.put(serializationId, exterior)

            return exterior
        }

        @JvmStatic
        fun write(exterior: Exterior?, parcel: Parcel, parcelFlags: Int, identityCollection: IdentityCollection) {
            // getKey gives -1 for an instance not yet in this collection; a known instance is
            // written as its key alone, which read resolves to the same object.
            val id = identityCollection.getKey(exterior)
            if (id != -1) {
                parcel.writeInt(id)
            } else {
                parcel.writeInt(identityCollection.put(exterior))
                parcel.writeString(exterior!!.createdAt)
                `Meta$$Parcelable`.write(exterior.meta, parcel, parcelFlags, identityCollection)
                `ImageCollection$$Parcelable`.write(exterior.imageCollection, parcel, parcelFlags, identityCollection)
                parcel.writeString(exterior.thumbnailMediaUrl)
                if (exterior.id == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(exterior.id!!)
                }
                parcel.writeString(exterior.updatedAt)
            }
        }
    }
}
