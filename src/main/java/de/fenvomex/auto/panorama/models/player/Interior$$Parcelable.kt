/*
 * Wraps an Interior so it can travel in an Android Parcel, using Parceler identity tracking.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and hand it to the companion
 * write and read. Those two encode the fields in one order: identity key, createdAt, imageMedia,
 * meta, thumbnailMediaUrl, id marker and value, then updatedAt. Nested ImageMedia and Meta go
 * through their own wrappers with the same map, so shared sub-objects are written once.
 */
package de.fenvomex.auto.panorama.models.player

import android.os.Parcel
import android.os.Parcelable
import de.fenvomex.auto.panorama.models.upload.`Meta$$Parcelable`
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Interior$$Parcelable`(private val interior: Interior) : Parcelable, ParcelWrapper<Interior> {

    override fun getParcel(): Interior = interior

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(interior, dest, flags, IdentityCollection())
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<`Interior$$Parcelable`> {
            override fun newArray(size: Int): Array<`Interior$$Parcelable`?> = arrayOfNulls(size)

            override fun createFromParcel(source: Parcel): `Interior$$Parcelable` {
                // Unlike the other wrappers, read here is declared non-null, so no assertion is
                // needed.
                return `Interior$$Parcelable`(read(source, IdentityCollection()))
            }
        }

        @JvmStatic
        fun write(interior: Interior?, dest: Parcel, flags: Int, identityMap: IdentityCollection) {

            // An instance already written to this parcel is stored only as its identity key
            val existingRef = identityMap.getKey(interior)

            // An existing key means this Interior was already written to this parcel, so only the
            // key follows.
            if (existingRef != -1) {
                dest.writeInt(existingRef)
            } else {

                dest.writeInt(identityMap.put(interior))
                // This order must match read exactly; swapping two writes would feed strings into
                // int reads or shift every later field.
                dest.writeString(interior!!.createdAt)
                // Passing the same identityMap lets an ImageMedia reachable from several places in
                // one parcel be written in full only once.
                `ImageMedia$$Parcelable`.write(interior.imageMedia, dest, flags, identityMap)
                `Meta$$Parcelable`.write(interior.meta, dest, flags, identityMap)
                dest.writeString(interior.thumbnailMediaUrl)

                // A nullable id is preceded by a marker: -1 for null, 1 for a value
                interior.id?.let {
                    dest.writeInt(1)
                    dest.writeInt(it)
                } ?: dest.writeInt(-1)

                dest.writeString(interior.updatedAt)
            }
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): Interior {

            val ref = source.readInt()

            if (identityMap.containsKey(ref)) {

                // Reserved means the Interior with this key is still being read, so it cannot be
                // handed out yet.
                if (identityMap.isReserved(ref)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }

                return identityMap.get(ref) as Interior
            } else {

                val instance = identityMap.reserve()
                val interior = Interior()

                // Registering the empty object first lets nested imageMedia or meta reads that
                // refer back to it receive this instance.
                identityMap.put(instance, interior)

                interior.createdAt = source.readString()
                // Each nested read consumes its own identity key and fields from the current
                // stream position, so it must run exactly where write placed it.
                interior.imageMedia = `ImageMedia$$Parcelable`.read(source, identityMap)
                interior.meta = `Meta$$Parcelable`.read(source, identityMap)
                interior.thumbnailMediaUrl = source.readString()
                // The value int is read only when the marker is non-negative; a -1 marker leaves
                // the next int for updatedAt.
                interior.id = if (source.readInt() < 0) null else source.readInt()
                interior.updatedAt = source.readString()

                // Later back references carrying this key now resolve to the finished object.
                identityMap.put(ref, interior)
                return interior
            }
        }
    }
}
