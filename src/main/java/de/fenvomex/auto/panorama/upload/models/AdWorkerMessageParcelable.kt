/*
 * Writes an AdWorkerMessage into an Android Parcel and rebuilds it from one, wrapping the object
 * as a Parcelable. writeToParcel and CREATOR each start a fresh IdentityCollection and delegate to
 * the static write and read. Those two must agree on field order: identity key, then isSuccess as
 * a presence marker plus value, then errorMessage, then id, then the nested view response. The
 * IdentityCollection lets an instance seen again be written as its key alone and resolved back to
 * the same object on read.
 */
package de.fenvomex.auto.panorama.upload.models

import android.os.Parcel
import android.os.Parcelable
import de.fenvomex.auto.panorama.models.upload.`CreateViewResponse$$Parcelable`
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `AdWorkerMessage$$Parcelable`(private val adWorkerMessage: AdWorkerMessage) : Parcelable,
    ParcelWrapper<AdWorkerMessage> {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(adWorkerMessage, parcel, flags, IdentityCollection())
    }

    override fun getParcel() = adWorkerMessage

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`AdWorkerMessage$$Parcelable`?> =
            object : Parcelable.Creator<`AdWorkerMessage$$Parcelable`?> {
                override fun createFromParcel(parcel: Parcel): `AdWorkerMessage$$Parcelable` {
                    return `AdWorkerMessage$$Parcelable`(read(parcel, IdentityCollection()))
                }

                override fun newArray(size: Int): Array<`AdWorkerMessage$$Parcelable`?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun write(
            adWorkerMessage: AdWorkerMessage,
            parcel: Parcel,
            flags: Int,
            identityMap: IdentityCollection
        ) {
            // An instance already in identityMap is written only as its existing key; -1 means
            // unseen, so the full body is written below.
            val key = identityMap.getKey(adWorkerMessage)
            if (key != -1) {
                parcel.writeInt(key)
                return
            }
            run {
                parcel.writeInt(identityMap.put(adWorkerMessage))
                // The nullable Boolean becomes a lone -1 for null, or 1 followed by 1 or 0, so
                // true is written as 1, 1 and false as 1, 0.
                if (adWorkerMessage.isSuccess == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(if (adWorkerMessage.isSuccess!!) 1 else 0)
                }
                parcel.writeString(adWorkerMessage.errorMessage)
                parcel.writeString(adWorkerMessage.id)
                // The same identityMap is passed down, so keys stay consistent between this object
                // and the nested response in one parcel.
                `CreateViewResponse$$Parcelable`.write(adWorkerMessage.viewResponse, parcel, flags, identityMap)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): AdWorkerMessage {
            val key = parcel.readInt()
            // A known key means this object was already rebuilt earlier in the parcel; a key that
            // is only reserved means it is still being read, which is treated as a loop.
            if (identityMap.containsKey(key)) {
                if (identityMap.isReserved(key)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap[key] as AdWorkerMessage
            }
            // The empty instance is stored under a reserved id before its fields are read, so a
            // nested read that refers back to it can find it.
            val id = identityMap.reserve()
            val adWorkerMessage = AdWorkerMessage()
            identityMap.put(id, adWorkerMessage)

            // Only a negative marker means null; otherwise a second int follows and only 1 reads
            // as true.
            adWorkerMessage.isSuccess = if (parcel.readInt() < 0) {
                null
            } else parcel.readInt() == 1
            adWorkerMessage.errorMessage = parcel.readString()
            adWorkerMessage.id = parcel.readString()
            adWorkerMessage.viewResponse = `CreateViewResponse$$Parcelable`.read(parcel, identityMap)
            // Also registers the instance under the key taken from the stream, so later references
            // carrying that key resolve to it.
            identityMap.put(key, adWorkerMessage)
            return adWorkerMessage
        }
    }
}
