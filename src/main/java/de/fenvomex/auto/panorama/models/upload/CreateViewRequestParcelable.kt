/*
 * Moves a CreateViewRequest through an Android Parcel using Parceler's identity scheme.
 * writeToParcel and CREATOR start a fresh IdentityCollection and hand it to the static write and
 * read. The nested Meta goes through Meta$$Parcelable with the same map. The layout is an id int,
 * then thumbnail, adId, imageMedia, meta, sourceMedia and a tagged Boolean, and read must consume
 * them in exactly that order. Repeated instances shrink to their id, and a still-reserved id hit
 * during reading throws.
 */
package de.fenvomex.auto.panorama.models.upload

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `CreateViewRequest$$Parcelable` : Parcelable, ParcelWrapper<CreateViewRequest> {
    private var createViewRequest: CreateViewRequest? = null

    constructor(createViewRequest: CreateViewRequest?) {
        this.createViewRequest = createViewRequest
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null wrapped request fails here with an exception, since write takes a non-null
        // argument.
        `CreateViewRequest$$Parcelable`.write(createViewRequest!!, dest, flags, IdentityCollection())
    }

    override fun getParcel(): CreateViewRequest? = createViewRequest


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<`CreateViewRequest$$Parcelable`> = object : Parcelable.Creator<`CreateViewRequest$$Parcelable`> {
            override fun createFromParcel(source: Parcel): `CreateViewRequest$$Parcelable` {
                return `CreateViewRequest$$Parcelable`(`CreateViewRequest$$Parcelable`.read(source, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`CreateViewRequest$$Parcelable`?> = arrayOfNulls(size)
        }


        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): CreateViewRequest {
            val id = parcel.readInt()
            var result: CreateViewRequest
            if (identityMap.containsKey(id)) {
                if (identityMap.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                } else {
                    return identityMap.get(id) as CreateViewRequest
                }
            } else {
                val reservation = identityMap.reserve()
                // The bare instance is registered under the reservation before any field is set,
                // and the parcel id is only added once all fields are filled.
                result = CreateViewRequest()
                identityMap.put(reservation, result)
                // This order follows write, not the constructor's parameter order, so changing one
                // side breaks every field after it.
                result!!.thumbnail = parcel.readString()
                result!!.adId = parcel.readString()
                result!!.imageMedia = parcel.readString()
                // Meta is read with the same identityMap that write passed, so both objects draw
                // ids from one sequence.
                result!!.meta = `Meta$$Parcelable`.read(parcel, identityMap)
                result!!.sourceMedia = parcel.readString()
                // A negative marker means null; otherwise the value follows as 1 or 0
                result!!.useFreeImageCollection = if (parcel.readInt() < 0) null else parcel.readInt() == 1
                identityMap.put(id, result)
                return result
            }
        }

        @JvmStatic
        fun write(createViewRequest: CreateViewRequest, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // -1 means not yet written in this parcel. Any other key is written alone, with no
            // fields.
            val mapId = identityMap.getKey(createViewRequest)
            if (mapId != -1) {
                parcel.writeInt(mapId)
            } else {
                val newId = identityMap.put(createViewRequest)
                parcel.writeInt(newId)
                parcel.writeString(createViewRequest.thumbnail)
                parcel.writeString(createViewRequest.adId)
                parcel.writeString(createViewRequest.imageMedia)
                `Meta$$Parcelable`.write(createViewRequest.meta, parcel, flags, identityMap)
                parcel.writeString(createViewRequest.sourceMedia)
                // Example: null writes only -1, true writes 1 then 1, and false writes 1 then 0.
                // For null, read skips the second readInt.
                if (createViewRequest.useFreeImageCollection == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt(1);
                    parcel.writeInt(if (createViewRequest.useFreeImageCollection!!) 1 else 0)
                }

            }
        }

    }


}
