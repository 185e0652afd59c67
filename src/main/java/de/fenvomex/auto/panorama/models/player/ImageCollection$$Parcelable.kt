/*
 * Writes an ImageCollection, including its list of GalleryHasMedia entries, into an Android Parcel
 * and rebuilds it, acting as its Parcelable wrapper. The static write emits the instance key, then
 * the list as a size followed by each entry, then the id flag and value, and read consumes the
 * same sequence. One IdentityCollection is threaded through every nested GalleryHasMedia and Media
 * call, so a shared object appears once per parcel.
 */
package de.fenvomex.auto.panorama.models.player

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `ImageCollection$$Parcelable`(private val imageCollection: ImageCollection) : Parcelable, ParcelWrapper<ImageCollection> {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(imageCollection, dest, flags, IdentityCollection())
    }

    override fun getParcel(): ImageCollection {
        return imageCollection
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<de.fenvomex.auto.panorama.models.player.`ImageCollection$$Parcelable`> = object : Parcelable.Creator<de.fenvomex.auto.panorama.models.player.`ImageCollection$$Parcelable`> {
            override fun createFromParcel(source: Parcel): de.fenvomex.auto.panorama.models.player.`ImageCollection$$Parcelable` {
                // read is typed nullable; the !! asserts a non-null result for the wrapper's
                // non-null constructor parameter.
                return de.fenvomex.auto.panorama.models.player.`ImageCollection$$Parcelable`(read(source, IdentityCollection())!!)
            }

            override fun newArray(size: Int): Array<de.fenvomex.auto.panorama.models.player.`ImageCollection$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityCollection: IdentityCollection): ImageCollection? {
            val serializationId = parcel.readInt()
            // A key already present returns the stored object, so two references to one
            // ImageCollection within a parcel read back as one instance.
            if (identityCollection.containsKey(serializationId)) {
                if (identityCollection.isReserved(serializationId)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityCollection.get(serializationId) as ImageCollection?
            }

            // Register the instance before reading fields so nested references resolve to it
            val pendingReservation = identityCollection.reserve()
            val collection = ImageCollection()
            identityCollection.put(pendingReservation, collection)
            // A negative size marks a null list
            val galleryHasMediaSize = parcel.readInt()
            // Size 0 gives an empty list rather than null; size 2 reads two GalleryHasMedia
            // records in the order write emitted them, into an ArrayList presized to that count.
            collection.galleryHasMedias = if (galleryHasMediaSize < 0)
                null
            else
                ArrayList<GalleryHasMedia>(galleryHasMediaSize).apply {
                    for (i in 0 until galleryHasMediaSize)
                        this.add(`GalleryHasMedia$$Parcelable`.read(parcel, identityCollection))
                }
            // The id flag is read first, and the value is read only when the flag is not negative,
            // mirroring write.
            collection.id = if (parcel.readInt() < 0) null else parcel.readInt()

            // Registering under the parcel's key lets later references in this parcel return this
            // instance.
            identityCollection.put(serializationId, collection)

            return collection
        }

        @JvmStatic
        fun write(imageCollection: ImageCollection?, parcel: Parcel, parcelFlags: Int, identityCollection: IdentityCollection) {
            // -1 from getKey means the instance is new to this collection; otherwise only its key
            // is written.
            val id = identityCollection.getKey(imageCollection)
            if (id != -1) {
                parcel.writeInt(id)
            } else {
                parcel.writeInt(identityCollection.put(imageCollection))
                if (imageCollection!!.galleryHasMedias == null) {
                    parcel.writeInt(-1)
                } else {
                    // The size goes before the entries so read knows how many GalleryHasMedia
                    // records to consume; a null list writes -1 instead.
                    parcel.writeInt(imageCollection.galleryHasMedias!!.size)
                    for (galleryHasMedia in imageCollection.galleryHasMedias!!) {
                        `GalleryHasMedia$$Parcelable`.write(galleryHasMedia, parcel, parcelFlags, identityCollection)
                    }
                }
                if (imageCollection.id == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(imageCollection.id!!)
                }
            }
        }
    }
}
