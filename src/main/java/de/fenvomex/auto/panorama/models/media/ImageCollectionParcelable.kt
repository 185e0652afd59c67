/*
 * Carries an ImageCollection through a Parcel as key, id, type, gallery count and then each Image.
 * Each gallery element goes through Image$$Parcelable with the same IdentityCollection, so an
 * Image shared between entries is written once and restored as one object. write and read must
 * keep exactly this order, or every later value is read into the wrong field. writeToParcel and
 * CREATOR each start their own collection for a standalone ImageCollection.
 */
package de.fenvomex.auto.panorama.models.media

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `ImageCollection$$Parcelable`(private var imageCollection: ImageCollection): Parcelable, ParcelWrapper<ImageCollection> {
    override fun writeToParcel(out: Parcel, flags: Int) {
        write(imageCollection, out, flags, IdentityCollection())
    }

    override fun getParcel(): ImageCollection = imageCollection

    override fun describeContents(): Int = 0

    companion object {

        @JvmStatic
        fun write(imageCollection: ImageCollection?,
                  parcel: Parcel,
                  parcelFlags: Int,
                  identityCollection: IdentityCollection) {

            // A collection seen before in this write is sent as its key alone, with no fields.
            val key = identityCollection.getKey(imageCollection)
            if (key != -1) {
                parcel.writeInt(key)
                return
            }

            parcel.writeInt(identityCollection.put(imageCollection))

            parcel.writeString(imageCollection!!.id)
            parcel.writeString(imageCollection.type)
            // A null gallery is written as -1, while an empty list writes 0. read maps any
            // negative count back to null.
            if (imageCollection.gallery == null) {
                parcel.writeInt(-1)
            } else {
                parcel.writeInt(imageCollection.gallery!!.size)
                // Each element gets the full Image record, or just its key if that Image was
                // already written.
                for (gallery in imageCollection.gallery!!) {
                    `Image$$Parcelable`.write(gallery, parcel, parcelFlags, identityCollection)
                }
            }

        }

        @JvmStatic
        fun read(parcel: Parcel, identityCollection: IdentityCollection): ImageCollection? {

            val key = parcel.readInt()

            if (identityCollection.containsKey(key)) {
                if (identityCollection.isReserved(key)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityCollection.get(key) as ImageCollection?
                }
            } else {
                // The reserved id marks this instance as under construction while its fields are
                // read, so a nested reference back to it is detected as a loop.
                val reserveId = identityCollection.reserve()

                val imageCollection = ImageCollection()

                identityCollection.put(reserveId, imageCollection)

                imageCollection.id = parcel.readString()
                imageCollection.type = parcel.readString()

                // size is the count written by write, or -1 for a null gallery.
                var size = parcel.readInt()
                val mutableList = if (size < 0) {
                    null
                } else {
                    // Elements are read in order with the shared collection. For example, a count
                    // of 2 reads two Image records, either of which may be only a back-reference
                    // key.
                    List(size, { index -> `Image$$Parcelable`.read(parcel, identityCollection) })
                }

                imageCollection.gallery = mutableList

                // The real key is registered only after every field is read, so later references
                // in the parcel resolve to this completed object.
                identityCollection.put(key, imageCollection)

                return imageCollection
            }

        }

        @JvmField val CREATOR = object: Parcelable.Creator<`ImageCollection$$Parcelable`> {
            override fun createFromParcel(source: Parcel?): `ImageCollection$$Parcelable` {
                // The !! turns a null result from read into an exception instead of wrapping null.
                return `ImageCollection$$Parcelable`(read(source!!, IdentityCollection())!!)
            }
            override fun newArray(size: Int): Array<`ImageCollection$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }
    }
}
