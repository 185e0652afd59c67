/*
 * Carries an Image through a Parcel, nesting PublicUrls$$Parcelable and Media$$Parcelable for the
 * object-valued fields. It shares one IdentityCollection with them, so repeated objects become
 * back-reference keys. The stream order is key, publicUrls, id, position flag and value, media,
 * type, and read consumes the same order. ImageCollection$$Parcelable calls write and read
 * directly for each gallery element, while writeToParcel and CREATOR start a fresh collection for
 * a single Image.
 */
package de.fenvomex.auto.panorama.models.media

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Image$$Parcelable`(private var image: Image): Parcelable, ParcelWrapper<Image> {
    override fun writeToParcel(out: Parcel, flags: Int) {
        write(image, out, flags, IdentityCollection())
    }

    override fun getParcel(): Image = image

    override fun describeContents(): Int = 0

    companion object {

        @JvmStatic
        fun write(image: Image?,
                  parcel: Parcel,
                  parcelFlags: Int,
                  identityCollection: IdentityCollection) {

            // A non-negative key means this Image was already written, so only the key is sent.
            val key = identityCollection.getKey(image)
            if (key != -1) {
                parcel.writeInt(key)
                return
            }

            parcel.writeInt(identityCollection.put(image))

            // publicUrls is written first and must also be read first. image!! throws for a null
            // image at this point.
            `PublicUrls$$Parcelable`.write(image!!.publicUrls, parcel, parcelFlags, identityCollection)
            parcel.writeString(image.id)

            // The nullable Int is sent as a flag and then a value. Null writes -1 alone, while a
            // position of 5 writes 1 and then 5.
            if (image.position == null) {
                parcel.writeInt(-1)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(image.position!!)
            }

            // media goes through the same IdentityCollection, so an already-written Media becomes
            // a key.
            `Media$$Parcelable`.write(image.media, parcel, parcelFlags, identityCollection)
            parcel.writeString(image.type)

        }

        @JvmStatic
        fun read(parcel: Parcel, identityCollection: IdentityCollection): Image {

            val key = parcel.readInt()

            // A known key is either a finished Image or a reserved one still being read, which
            // signals a self-reference loop.
            if (identityCollection.containsKey(key)) {
                if (identityCollection.isReserved(key)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityCollection.get(key) as Image
                }
            } else {
                // The reservation stands for this Image while its nested PublicUrls and Media are
                // read.
                val reserveId = identityCollection.reserve()

                val image = Image()

                identityCollection.put(reserveId, image)

                image.publicUrls = `PublicUrls$$Parcelable`.read(parcel, identityCollection)
                image.id = parcel.readString()
                // The first readInt is the flag. A second int is read only when the flag is
                // non-negative, which matches the one or two ints that write emitted.
                image.position = if (parcel.readInt() < 0) null else parcel.readInt()
                image.media = `Media$$Parcelable`.read(parcel, identityCollection)
                image.type = parcel.readString()

                // The key is registered after all fields are filled, so later back-references get
                // the complete Image.
                identityCollection.put(key, image)

                return image
            }

        }

        @JvmField val CREATOR = object: Parcelable.Creator<`Image$$Parcelable`> {
            override fun createFromParcel(source: Parcel?): `Image$$Parcelable` {
                // source!! rejects a null parcel, and a fresh IdentityCollection is used for this
                // top-level read.
                return `Image$$Parcelable`(read(source!!, IdentityCollection()))
            }
            override fun newArray(size: Int): Array<`Image$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }
    }
}
