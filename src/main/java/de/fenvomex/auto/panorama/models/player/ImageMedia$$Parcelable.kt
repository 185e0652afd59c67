/*
 * Wraps an ImageMedia so it can travel in an Android Parcel. writeToParcel and CREATOR each start
 * a fresh IdentityCollection and pass it to the companion write and read, which keep one fixed
 * field order: identity key, then publicUrls through PublicUrls$$Parcelable, then the id marker
 * and value. Nested writers and readers share that same map. An object reached twice in one parcel
 * is therefore written once and rebuilt as one shared instance.
 */
package de.fenvomex.auto.panorama.models.player

import android.os.Parcel
import android.os.Parcelable
import de.fenvomex.auto.panorama.models.media.`PublicUrls$$Parcelable`
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `ImageMedia$$Parcelable`(private val imageMedia: ImageMedia) : Parcelable, ParcelWrapper<ImageMedia> {

    override fun getParcel(): ImageMedia = imageMedia

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(imageMedia, dest, flags, IdentityCollection())
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<`ImageMedia$$Parcelable`> {
            override fun newArray(size: Int): Array<`ImageMedia$$Parcelable`?> = arrayOfNulls(size)

            override fun createFromParcel(source: Parcel): `ImageMedia$$Parcelable` {
                // read is only declared to return nullable, so the !! turns a null result into a
                // NullPointerException instead of wrapping null.
                return `ImageMedia$$Parcelable`(read(source, IdentityCollection())!!)
            }
        }

        @JvmStatic
        fun write(imageMedia: ImageMedia?, dest: Parcel, flags: Int, identityMap: IdentityCollection) {

            // An instance already written to this parcel is stored only as its identity key
            val existingRef = identityMap.getKey(imageMedia)

            // getKey yields -1 for an unseen instance; a seen one costs a single int and none of
            // its fields.
            if (existingRef != -1) {
                dest.writeInt(existingRef)
            } else {

                // The instance is registered before publicUrls is written, so a reference back to
                // it from inside publicUrls is written as this key.
                dest.writeInt(identityMap.put(imageMedia))
                `PublicUrls$$Parcelable`.write(imageMedia!!.publicUrls, dest, flags, identityMap)

                // A nullable id is preceded by a marker: -1 for null, 1 for a value
                imageMedia.id?.let {
                    dest.writeInt(1)
                    dest.writeInt(it)
                } ?: dest.writeInt(-1)
            }
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): ImageMedia? {

            val ref = source.readInt()

            if (identityMap.containsKey(ref)) {

                // A reserved key means that object is still being built, so a nested reference to
                // it cannot be resolved.
                if (identityMap.isReserved(ref)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }

                return identityMap.get(ref) as ImageMedia?
            } else {

                val instance = identityMap.reserve()
                val imageMedia = ImageMedia()

                // The empty object fills the reserved slot before any field is read, so nested
                // reads that point back at it get this instance.
                identityMap.put(instance, imageMedia)

                imageMedia.publicUrls = `PublicUrls$$Parcelable`.read(source, identityMap)
                // The second readInt runs only for a non-negative marker: ints 1, 42 give id 42,
                // while a lone -1 gives null and consumes one int.
                imageMedia.id = if (source.readInt() < 0) null else source.readInt()

                // Storing under the key read from the stream lets later back references with that
                // key return this object.
                identityMap.put(ref, imageMedia)
                return imageMedia
            }
        }
    }
}
