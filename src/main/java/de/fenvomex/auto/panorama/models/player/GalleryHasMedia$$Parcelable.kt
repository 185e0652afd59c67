/*
 * Writes a GalleryHasMedia into an Android Parcel and rebuilds it, acting as its Parcelable
 * wrapper. The static write and read share one IdentityCollection per parcel, which is also passed
 * to the Media serializer, so repeated references are written as a key only. Fields go in the
 * order position, then media, and read must keep that order.
 */
package de.fenvomex.auto.panorama.models.player

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `GalleryHasMedia$$Parcelable`(private val galleryHasMedia: GalleryHasMedia) : Parcelable, ParcelWrapper<GalleryHasMedia> {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(galleryHasMedia, dest, flags, IdentityCollection())
    }

    override fun getParcel(): GalleryHasMedia {
        return galleryHasMedia
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<`GalleryHasMedia$$Parcelable`> = object : Parcelable.Creator<`GalleryHasMedia$$Parcelable`> {
            override fun createFromParcel(source: Parcel): `GalleryHasMedia$$Parcelable` {
                return `GalleryHasMedia$$Parcelable`(read(source, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`GalleryHasMedia$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityCollection: IdentityCollection): GalleryHasMedia {
            // This int is the key written by write; a key already in the collection returns the
            // stored instance instead of reading any fields.
            val serializationId = parcel.readInt()
            if (identityCollection.containsKey(serializationId)) {
                if (identityCollection.isReserved(serializationId)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityCollection.get(serializationId) as GalleryHasMedia
            }

            // Register the instance before reading fields so nested references resolve to it
            val pendingReservation = identityCollection.reserve()
            val galleryHasMedia = GalleryHasMedia()
            identityCollection.put(pendingReservation, galleryHasMedia)
            // position uses a flag: null is written as -1 and reads back as null with no further
            // int consumed, while 3 is written as 1 then 3.
            galleryHasMedia.position = if (parcel.readInt() < 0) null else parcel.readInt()
            galleryHasMedia.media = `Media$$Parcelable`.read(parcel, identityCollection)

            identityCollection.put(serializationId, galleryHasMedia)

            return galleryHasMedia
        }

        @JvmStatic
        fun write(galleryHasMedia: GalleryHasMedia?, parcel: Parcel, parcelFlags: Int, identityCollection: IdentityCollection) {
            // -1 means this instance has not yet been written through this collection, so its
            // fields follow; otherwise only its key is written.
            val id = identityCollection.getKey(galleryHasMedia)
            if (id != -1) {
                parcel.writeInt(id)
            } else {
                parcel.writeInt(identityCollection.put(galleryHasMedia))
                if (galleryHasMedia!!.position == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(galleryHasMedia.position!!)
                }
                // Media goes last, after position's flag and value, matching the read order.
                `Media$$Parcelable`.write(galleryHasMedia.media, parcel, parcelFlags, identityCollection)
            }
        }
    }
}
