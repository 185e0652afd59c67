/*
 * Wraps a Media so it can travel in an Android Parcel as a flat sequence of ints and strings.
 * writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and pass it to
 * the static write and read. Those static methods are also callable by other wrappers that share
 * their own collection. Each record begins with an int key: a key the collection already holds
 * stands alone as a back-reference, otherwise the fields follow it. read must consume values in
 * exactly the order write produced them, including the nested PublicUrls record.
 */
package de.fenvomex.auto.panorama.models.media

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Media$$Parcelable`(private var media: Media?) : android.os.Parcelable, ParcelWrapper<Media> {

    override fun getParcel(): Media? {
        return media
    }

    /**
     * Zero tells Android that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: android.os.Parcel, flags: Int) {
        write(media, out, flags, IdentityCollection())
    }

    companion object {

        @JvmField val CREATOR: android.os.Parcelable.Creator<`Media$$Parcelable`> = object : android.os.Parcelable.Creator<`Media$$Parcelable`> {

            override fun createFromParcel(input: android.os.Parcel): `Media$$Parcelable` {
                return `Media$$Parcelable`(read(input, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`Media$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(media: Media?, output: android.os.Parcel, flags: Int, identity: IdentityCollection) {
            // An instance already written is stored only as a reference to its key
            val id = identity.getKey(media)
            if (id != -1) {
                output.writeInt(id)
            } else {
                output.writeInt(identity.put(media))
                // This field order is the wire format, and read below must mirror it step for step
                // or every later value is misread.
                output.writeString(media!!.idM)
                output.writeString(media.context)
                `PublicUrls$$Parcelable`.write(media.publicUrls, output, flags, identity)
                output.writeString(media.id)
                output.writeString(media.type)
            }
        }

        @JvmStatic
        fun read(input: android.os.Parcel, identity: IdentityCollection): Media? {
            val key = input.readInt()
            val media: Media?
            if (identity.containsKey(key)) {
                if (identity.isReserved(key)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }

                return identity.get(key) as Media?
            }

            val reservation = identity.reserve()
            media = Media()
            identity.put(reservation, media)
            media.idM = input.readString()
            media.context = input.readString()
            media.publicUrls = `PublicUrls$$Parcelable`.read(input, identity)
            media.id = input.readString()
            media.type = input.readString()
            // Storing the instance under the key read from the parcel lets later back-references
            // to that key return this same object.
            identity.put(key, media)
            return media
        }
    }
}
