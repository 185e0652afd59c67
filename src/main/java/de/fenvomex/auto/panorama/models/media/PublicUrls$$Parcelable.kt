package de.fenvomex.auto.panorama.models.media

import android.os.Parcel
import org.parceler.IdentityCollection
import org.parceler.ParcelerRuntimeException

/**
 * Writes and reads one PublicUrls inside the parcel of the object that holds it.
 */
object `PublicUrls$$Parcelable` {

    /**
     * Null needs no marker: a fresh IdentityCollection holds null under key 0, so a null
     * PublicUrls is written as the key 0 and read back as null.
     */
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
