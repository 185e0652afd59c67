/*
 * This wrapper writes InventoryResponse into an Android Parcel and reads it back. The record is
 * the instance id, then the Page metadata through Page$$Parcelable, then the ads list as a size
 * followed by each Ads through Ads$$Parcelable. All nested calls share one IdentityCollection, so
 * an object reached twice is written in full once and afterwards only as its key. read walks the
 * same order and registers the new instance before reading its children.
 */
package de.fenvomex.auto.panorama.models.inventory

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `InventoryResponse$$Parcelable`(private val inventoryResponse: InventoryResponse) : Parcelable,
    ParcelWrapper<InventoryResponse> {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(inventoryResponse, parcel, flags, IdentityCollection())
    }

    override fun getParcel(): InventoryResponse = inventoryResponse

    companion object {
        @Suppress("unused") @JvmField val CREATOR =
            object : Parcelable.Creator<`InventoryResponse$$Parcelable`> {
                override fun createFromParcel(parcel: Parcel): `InventoryResponse$$Parcelable` {
                    return `InventoryResponse$$Parcelable`(read(parcel, IdentityCollection()))
                }

                override fun newArray(size: Int): Array<`InventoryResponse$$Parcelable`?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun write(inventoryResponse: InventoryResponse, parcel: Parcel, flags: Int, identity: IdentityCollection) {
            // A response already in the identity collection is written as its key alone.
            val key = identity.getKey(inventoryResponse)
            if (key != -1) {
                parcel.writeInt(key)
                return
            }

            val id = identity.put(inventoryResponse)
            parcel.writeInt(id)

            // Passing the shared identity collection lets a Page that is also referenced elsewhere
            // be written once.
            `Page$$Parcelable`.write(inventoryResponse.metaData, parcel, flags, identity)

            // -1 marks a null list, which keeps it distinct from an empty list written as size 0.
            if (inventoryResponse.ads == null) {
                parcel.writeInt(-1)
            } else {
                val adsSize = inventoryResponse.ads!!.size
                parcel.writeInt(adsSize)
                for (i in 0 until adsSize) {
                    `Ads$$Parcelable`.write(inventoryResponse.ads!![i], parcel, flags, identity)
                }
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identity: IdentityCollection): InventoryResponse {

            val id = parcel.readInt()
            if (identity.containsKey(id)) {
                if (identity.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identity.get(id) as InventoryResponse
            }

            // Reserving and registering before reading metaData and ads lets nested
            // back-references reach this instance.
            val realId = identity.reserve()
            val inventoryResponse = InventoryResponse()
            identity.put(realId, inventoryResponse)

            inventoryResponse.metaData = `Page$$Parcelable`.read(parcel, identity)

            // A negative count restores null and 0 gives an empty ArrayList. A count of 2 reads
            // two Ads records in sequence.
            val adsItemNum = parcel.readInt()
            inventoryResponse.ads = if (adsItemNum < 0) null else ArrayList<Ads>(adsItemNum).apply {
                for (i in 0 until adsItemNum) this.add(`Ads$$Parcelable`.read(parcel, identity))
            }

            identity.put(id, inventoryResponse)
            return inventoryResponse
        }

    }

    override fun describeContents() = 0
}
