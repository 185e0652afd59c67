package de.fenvomex.auto.panorama.models.upload

import android.os.Parcel
import de.fenvomex.auto.panorama.models.media.`Media$$Parcelable`
import org.parceler.IdentityCollection
import org.parceler.ParcelerRuntimeException

/**
 * Writes and reads one User inside the parcel of the object that holds it.
 */
object `User$$Parcelable` {

    /**
     * A null User (CreateViewResponse.mobileDeUser is often absent) is written as the key 0,
     * which a fresh IdentityCollection holds for null.
     */
    fun write(user: User?, parcel: Parcel, flags: Int, identity: IdentityCollection) {
        val key = identity.getKey(user)
        if (key != -1) {
            parcel.writeInt(key)
            return
        }
        parcel.writeInt(identity.put(user))
        // A nullable Boolean: -1 for null, otherwise 1 followed by 1 or 0
        if (user!!.freeImage == null) {
            parcel.writeInt(-1)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (user.freeImage!!) 1 else 0)
        }
        `Media$$Parcelable`.write(user.logo, parcel, flags, identity)
    }

    fun read(parcel: Parcel, identity: IdentityCollection): User? {
        val key = parcel.readInt()
        if (identity.containsKey(key)) {
            if (identity.isReserved(key)) {
                throw ParcelerRuntimeException("An instance loop was detected while building Parcelable and deserialization cannot continue.")
            }
            return identity.get(key) as User?
        }
        val reservation = identity.reserve()
        val user = User()
        identity.put(reservation, user)
        user.freeImage = if (parcel.readInt() < 0) null else parcel.readInt() == 1
        user.logo = `Media$$Parcelable`.read(parcel, identity)
        identity.put(key, user)
        return user
    }
}
