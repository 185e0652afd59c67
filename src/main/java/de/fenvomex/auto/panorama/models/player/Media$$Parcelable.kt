/*
 * Wraps a Media so it can be put into an Android Parcel. The Parcelable entry points create a new
 * IdentityCollection and delegate to the companion write and read. These encode an identity key,
 * publicUrls via PublicUrls$$Parcelable, and a marked nullable id, always in that order. Sharing
 * the identity map with nested wrappers lets a repeated object be written once and come back as
 * one instance.
 */
package de.fenvomex.auto.panorama.models.player

import android.os.Parcel
import android.os.Parcelable
import de.fenvomex.auto.panorama.models.media.`PublicUrls$$Parcelable`
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Media$$Parcelable`(private val media: Media) : Parcelable, ParcelWrapper<Media> {

    override fun getParcel(): Media = media

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(media, dest, flags, IdentityCollection())
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<`Media$$Parcelable`> {
            override fun newArray(size: Int): Array<`Media$$Parcelable`?> = arrayOfNulls(size)

            override fun createFromParcel(source: Parcel): `Media$$Parcelable` {
                // A null result from read fails here with a NullPointerException rather than
                // producing a wrapper around null.
                return `Media$$Parcelable`(read(source, IdentityCollection())!!)
            }
        }

        @JvmStatic
        fun write(media: Media?, dest: Parcel, flags: Int, identityMap: IdentityCollection) {

            // An instance already written to this parcel is stored only as its identity key
            val existingRef = identityMap.getKey(media)

            // A key other than -1 marks an already written Media, so only that key is emitted.
            if (existingRef != -1) {
                dest.writeInt(existingRef)
            } else {

                // Registering before publicUrls is written lets a nested reference back to this
                // Media be encoded as this key.
                dest.writeInt(identityMap.put(media))
                `PublicUrls$$Parcelable`.write(media!!.publicUrls, dest, flags, identityMap)

                // A nullable id is preceded by a marker: -1 for null, 1 for a value
                media.id?.let {
                    dest.writeInt(1)
                    dest.writeInt(it)
                } ?: dest.writeInt(-1)
            }
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): Media? {

            val ref = source.readInt()

            if (identityMap.containsKey(ref)) {

                // A reserved key belongs to an object still under construction, so a loop back to
                // it stops with an exception.
                if (identityMap.isReserved(ref)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }

                return identityMap.get(ref) as Media?
            } else {

                val instance = identityMap.reserve()
                val media = Media()

                // The empty Media takes the reserved slot before its fields are read, so nested
                // back references get this same object.
                identityMap.put(instance, media)

                media.publicUrls = `PublicUrls$$Parcelable`.read(source, identityMap)
                // Ints 1, 7 set id to 7; a single -1 sets it to null and leaves the stream after
                // that one int.
                media.id = if (source.readInt() < 0) null else source.readInt()

                // Storing under the stream's key makes later occurrences of that key return this
                // instance.
                identityMap.put(ref, media)
                return media
            }
        }
    }
}
