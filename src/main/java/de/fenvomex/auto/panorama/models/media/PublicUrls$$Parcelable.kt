package de.fenvomex.auto.panorama.models.media

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

/**
 * Wraps one PublicUrls so it can travel as an Android Parcelable.
 */
class `PublicUrls$$Parcelable`(private val publicUrls: PublicUrls?) : Parcelable, ParcelWrapper<PublicUrls> {

    override fun getParcel(): PublicUrls? = publicUrls

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        write(publicUrls, out, flags, IdentityCollection())
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<`PublicUrls$$Parcelable`> {
            override fun createFromParcel(input: Parcel): `PublicUrls$$Parcelable` {
                return `PublicUrls$$Parcelable`(read(input, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`PublicUrls$$Parcelable`?> = arrayOfNulls(size)
        }

        /**
         * Null needs no marker: a fresh IdentityCollection holds null under key 0, so a null
         * PublicUrls is written as the key 0 and read back as null.
         */
        @JvmStatic
        fun write(publicUrls: PublicUrls?, parcel: Parcel, flags: Int, identity: IdentityCollection) {
            // An instance already written is stored only as a reference to its key
            val key = identity.getKey(publicUrls)
            if (key != -1) {
                parcel.writeInt(key)
                return
            }
            parcel.writeInt(identity.put(publicUrls))
            // read() consumes the fields in this order
            parcel.writeString(publicUrls!!.exterior_view_720)
            parcel.writeString(publicUrls.interior_view_1080)
        }

        @JvmStatic
        fun read(parcel: Parcel, identity: IdentityCollection): PublicUrls? {
            val key = parcel.readInt()
            if (identity.containsKey(key)) {
                if (identity.isReserved(key)) {
                    throw ParcelerRuntimeException("An instance loop was detected while building Parcelable and deserialization cannot continue.")
                }
                return identity.get(key) as PublicUrls?
            }
            val reservation = identity.reserve()
            val publicUrls = PublicUrls()
            identity.put(reservation, publicUrls)
            publicUrls.exterior_view_720 = parcel.readString()
            publicUrls.interior_view_1080 = parcel.readString()
            identity.put(key, publicUrls)
            return publicUrls
        }
    }
}
