/*
 * Wraps a ManualModel so it can travel through an Android Parcel, with an IdentityCollection that
 * turns repeat appearances of one instance into a back-reference key. writeToParcel and CREATOR
 * each start a fresh IdentityCollection, so keys only mean something within one parcel operation.
 * Only the identity key is written. read builds a new ManualModel with its default field values,
 * so the five ints are not carried across the parcel.
 */
package de.fenvomex.auto.panorama.models.manual

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `ManualModel$$Parcelable`(private var manualModel: ManualModel): Parcelable, ParcelWrapper<ManualModel> {
    override fun writeToParcel(out: Parcel, flags: Int) {
        write(manualModel, out, flags, IdentityCollection())
    }

    override fun getParcel(): ManualModel = manualModel

    override fun describeContents(): Int = 0

    companion object {

        @JvmStatic
        fun write(manualModel: ManualModel?,
                  parcel: Parcel,
                  parcelFlags: Int,
                  identityCollection: IdentityCollection) {

            // getKey returns -1 for an instance not yet written with this collection. Any other
            // value means it was written earlier, so only that key is emitted.
            val key = identityCollection.getKey(manualModel)
            if (key != -1) {
                parcel.writeInt(key)
                return
            }

            // put registers the instance and returns its new key, which read later uses to
            // recognise the same object.
            parcel.writeInt(identityCollection.put(manualModel))

        }

        @JvmStatic
        fun read(parcel: Parcel, identityCollection: IdentityCollection): ManualModel {

            val key = parcel.readInt()

            // A key already in the collection is either a finished object or a reserved
            // placeholder.
            if (identityCollection.containsKey(key)) {
                // A reserved key means the object is still being built and refers back to itself.
                // That loop cannot be resolved, so it throws.
                if (identityCollection.isReserved(key)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityCollection.get(key) as ManualModel
                }
            } else {
                val reserveId = identityCollection.reserve()

                val manualModel = ManualModel()

                identityCollection.put(reserveId, manualModel)
                identityCollection.put(key, manualModel)

                return manualModel
            }

        }

        @JvmField val CREATOR = object: Parcelable.Creator<`ManualModel$$Parcelable`> {
            override fun createFromParcel(source: Parcel?): `ManualModel$$Parcelable` {
                // source!! turns a null parcel into a NullPointerException before any reading
                // starts.
                return `ManualModel$$Parcelable`(read(source!!, IdentityCollection()))
            }
            override fun newArray(size: Int): Array<`ManualModel$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }
    }
}
