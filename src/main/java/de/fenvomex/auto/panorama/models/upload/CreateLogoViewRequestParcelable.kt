/*
 * Lets a CreateLogoViewRequest travel through an Android Parcel. writeToParcel and CREATOR each
 * create a new IdentityCollection and pass it to the static write and read. Their shared layout is
 * an identity int followed by the logo string. An instance already in the map is written as its id
 * only and read back as the stored object. A reserved id found while reading is treated as a loop
 * and throws.
 */
package de.fenvomex.auto.panorama.models.upload

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `CreateLogoViewRequest$$Parcelable` : Parcelable, ParcelWrapper<CreateLogoViewRequest> {
    /**
     * writeToParcel asserts this is non-null, so a wrapper built with null fails with an exception
     * when written.
     */
    private var createLogoViewRequest: CreateLogoViewRequest? = null

    constructor(createLogoViewRequest: CreateLogoViewRequest?) {
        this.createLogoViewRequest = createLogoViewRequest
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        `CreateLogoViewRequest$$Parcelable`.write(createLogoViewRequest!!, dest, flags, IdentityCollection())
    }

    override fun getParcel(): CreateLogoViewRequest? = createLogoViewRequest


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<`CreateLogoViewRequest$$Parcelable`> = object : Parcelable.Creator<`CreateLogoViewRequest$$Parcelable`> {
            override fun createFromParcel(source: Parcel): `CreateLogoViewRequest$$Parcelable` {
                return `CreateLogoViewRequest$$Parcelable`(`CreateLogoViewRequest$$Parcelable`.read(source, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`CreateLogoViewRequest$$Parcelable`?> = arrayOfNulls(size)
        }


        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): CreateLogoViewRequest {
            val id = parcel.readInt()
            var result: CreateLogoViewRequest
            if (identityMap.containsKey(id)) {
                if (identityMap.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                } else {
                    return identityMap.get(id) as CreateLogoViewRequest
                }
            } else {
                val reservation = identityMap.reserve()
                // The instance exists before its field is read, so it fills the reservation first
                // and logo is set afterwards through its setter.
                result = CreateLogoViewRequest()
                identityMap.put(reservation, result)
                result!!.logo = parcel.readString()
                // Mapping the parcel id to the object lets later references carrying the same id
                // resolve to this instance.
                identityMap.put(id, result)
                return result
            }
        }

        @JvmStatic
        fun write(createLogoViewRequest: CreateLogoViewRequest, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // -1 means the instance has not yet been written to this parcel. Any other key is
            // written alone, with no logo.
            val mapId = identityMap.getKey(createLogoViewRequest)
            if (mapId != -1) {
                parcel.writeInt(mapId)
            } else {
                val newId = identityMap.put(createLogoViewRequest)
                parcel.writeInt(newId)
                parcel.writeString(createLogoViewRequest.logo)
            }
        }

    }


}
