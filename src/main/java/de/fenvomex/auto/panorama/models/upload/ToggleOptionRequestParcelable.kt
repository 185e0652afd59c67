/*
 * Wraps a ToggleOptionRequest as an Android Parcelable. writeToParcel and CREATOR each start a
 * fresh IdentityCollection and hand off to the static write and read, which must keep the same
 * field order. Each object is written as an identity id followed by its fields, so an object
 * already seen in the same pass is written as its id alone and read back as the same instance.
 */
package de.fenvomex.auto.panorama.models.upload

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `ToggleOptionRequest$$Parcelable`(private var toggleOptionRequest: ToggleOptionRequest) : Parcelable, ParcelWrapper<ToggleOptionRequest> {
    override fun getParcel() = toggleOptionRequest

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(toggleOptionRequest, dest, flags, IdentityCollection())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`ToggleOptionRequest$$Parcelable`> = object : Parcelable.Creator<`ToggleOptionRequest$$Parcelable`> {
            override fun createFromParcel(source: Parcel) = `ToggleOptionRequest$$Parcelable`(read(source, IdentityCollection()))
            override fun newArray(size: Int) = arrayOfNulls<`ToggleOptionRequest$$Parcelable`>(size)
        }

        @JvmStatic
        fun write(toggleOptionRequest: ToggleOptionRequest, dest: Parcel, flags: Int, identityMap: IdentityCollection) {
            val existingId = identityMap.getKey(toggleOptionRequest)

            // An object already recorded in this pass writes only its id, and read returns the
            // instance stored under that id.
            if (existingId != -1) {
                dest.writeInt(existingId)
                return
            } else {
                val id = identityMap.put(toggleOptionRequest)
                dest.writeInt(id)
                val freeImage = toggleOptionRequest.freeImage

                // Null is the single int -1; a present value is 1 followed by 1 for true or 0 for
                // false, so false writes 1, 0.
                if (freeImage == null) {
                    dest.writeInt(-1)
                } else {
                    dest.writeInt(1)
                    dest.writeInt(if (freeImage) 1 else 0)
                }
            }
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): ToggleOptionRequest {
            val id = source.readInt()

            if (identityMap.containsKey(id)) {
                // A reserved id still being filled means a reference back to an object that is not
                // finished reading, so deserialization stops.
                if (identityMap.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get(id) as ToggleOptionRequest
            }
            val reservation = identityMap.reserve()
            val toggleOptionRequestInner = ToggleOptionRequest()

            identityMap.put(reservation, toggleOptionRequestInner)
            // The first int is the null marker; only when it is not negative is a second int read
            // for the value, matching write's layout.
            toggleOptionRequestInner.freeImage = if (source.readInt() < 0) null else source.readInt() == 1
            identityMap.put(id, toggleOptionRequestInner)

            return toggleOptionRequestInner
        }
    }
}
