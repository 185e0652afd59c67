/*
 * This wrapper writes InventoryRequest into an Android Parcel and reads it back, using Parceler's
 * identity scheme. writeToParcel and CREATOR each start a fresh IdentityCollection. The static
 * write and read functions let an enclosing wrapper pass in its shared collection instead. The
 * record layout is the id, the filter, a flag and value for pageNumber, sortOrder, sortField, then
 * a flag and value for pageSize. read must consume these in exactly the same order.
 */
package de.fenvomex.auto.panorama.models.inventory

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `InventoryRequest$$Parcelable`(private val inventoryRequest: InventoryRequest) : Parcelable,
    ParcelWrapper<InventoryRequest> {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(inventoryRequest, parcel, flags, IdentityCollection())
    }

    override fun getParcel(): InventoryRequest = inventoryRequest

    companion object {
        @Suppress("unused") @JvmField val CREATOR = object : Parcelable.Creator<`InventoryRequest$$Parcelable`> {

            override fun createFromParcel(parcel: Parcel): `InventoryRequest$$Parcelable` {
                return `InventoryRequest$$Parcelable`(read(parcel, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`InventoryRequest$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(inventoryRequest: InventoryRequest, parcel: Parcel, flags: Int, identity: IdentityCollection) {
            // An instance that was already written is emitted only as its key, so repeated
            // references become one back-reference.
            val key = identity.getKey(inventoryRequest)
            if (key != -1) {
                parcel.writeInt(key)
                return
            }
            val id = identity.put(inventoryRequest)
            parcel.writeInt(id)
            parcel.writeString(inventoryRequest.filter)
            // A nullable Int is written as -1 for null, or as 1 followed by the value; for
            // example, pageNumber 3 writes 1 and then 3.
            if (inventoryRequest.pageNumber == null) {
                parcel.writeInt(-1)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(inventoryRequest.pageNumber!!)
            }
            parcel.writeString(inventoryRequest.sortOrder)
            parcel.writeString(inventoryRequest.sortField)
            if (inventoryRequest.pageSize == null) {
                parcel.writeInt(-1)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(inventoryRequest.pageSize!!)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identity: IdentityCollection): InventoryRequest {
            val id = parcel.readInt()
            // An id seen before either returns the finished instance or, if it is only reserved,
            // means a reference cycle, which throws.
            if (identity.containsKey(id)) {
                if (identity.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identity.get(id) as InventoryRequest
            }

            // A slot is reserved and the empty instance registered before any fields are read.
            val realId = identity.reserve()
            val inventoryRequest = InventoryRequest()
            identity.put(realId, inventoryRequest)

            inventoryRequest.filter = parcel.readString()
            // The marker is read first, so -1 consumes one int while a present value consumes two.
            // This must mirror write exactly, or every later field shifts.
            inventoryRequest.pageNumber = if (parcel.readInt() >= 0) parcel.readInt() else null
            inventoryRequest.sortOrder = parcel.readString()
            inventoryRequest.sortField = parcel.readString()
            inventoryRequest.pageSize = if (parcel.readInt() >= 0) parcel.readInt() else null

            // Binds the stream's own id to the finished instance, so later back-references in the
            // same parcel resolve to it.
            identity.put(id, inventoryRequest)
            return inventoryRequest
        }
    }

    override fun describeContents() = 0
}
