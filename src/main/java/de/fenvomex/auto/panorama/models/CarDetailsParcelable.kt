/*
 * Wraps a CarDetails so it can cross an Android Parcel: writeToParcel and CREATOR hand off to the
 * static write and read, which must stay in step field for field. Both track instances through an
 * IdentityCollection, so an instance met again within one pass costs only its id and reads back as
 * the same object. Each writeToParcel or createFromParcel call starts a fresh collection, so that
 * sharing holds only within one call.
 */
package de.fenvomex.auto.panorama.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `CarDetails$$Parcelable`(carDetails: CarDetails) : Parcelable, ParcelWrapper<CarDetails>{
    private var carDetails: CarDetails = carDetails

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(carDetails, dest, flags, IdentityCollection())
    }

    override fun getParcel(): CarDetails = carDetails

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`CarDetails$$Parcelable`> = object : Parcelable.Creator<`CarDetails$$Parcelable`> {
            override fun createFromParcel(source: Parcel): `CarDetails$$Parcelable` {
                // A new IdentityCollection here means repeated instances are recognised only
                // inside this one read.
                return `CarDetails$$Parcelable`(read(source, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`CarDetails$$Parcelable`?> {
                return arrayOfNulls<`CarDetails$$Parcelable`>(size)
            }
        };
        @JvmStatic
        fun write(carDetails: CarDetails, dest: Parcel, parcelFlags: Int, identityMap: IdentityCollection) {
            // An id of -1 marks an instance this map has not seen yet. For example, writing one
            // CarDetails twice with the same map emits its id plus all 14 fields the first time,
            // and just the id the second time.
            var id = identityMap.getKey(carDetails)
            if (id != -1) {
                dest.writeInt(id);
            } else {
                id = identityMap.put(carDetails)
                dest.writeInt(id);
                // A nullable Int or Boolean goes out as -1 for null, or as 1 followed by the value
                // (a Boolean as 1 or 0); read takes the fields back in this order.
                fun writeInt(value: Int?) = if (value == null) dest.writeInt(-1) else { dest.writeInt(1); dest.writeInt(value) }
                fun writeBoolean(value: Boolean?) = writeInt(value?.let { if (it) 1 else 0 })
                // For example, image = 5 is written as 1, 5 and a null image as -1, while status =
                // false goes out as 1, 0.
                writeInt(carDetails.image)
                writeInt(carDetails.imageInner)
                writeInt(carDetails.imageOuter)
                dest.writeString(carDetails.name)
                dest.writeString(carDetails.km)
                dest.writeString(carDetails.price)
                dest.writeString(carDetails.registrationDate)
                dest.writeString(carDetails.date)
                writeBoolean(carDetails.status)
                writeBoolean(carDetails.uploadInnerReady)
                writeBoolean(carDetails.uploadOuterReady)
                dest.writeString(carDetails.uploadCount)
                writeInt(carDetails.uploadInnerPercentage)
                writeInt(carDetails.uploadOuterPercentage)
            }
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): CarDetails {
            // The leading id tells whether this instance was already rebuilt earlier in the same
            // read.
            val id = source.readInt()

            val realCarDetails: CarDetails
            if (identityMap.containsKey(id)) {
                // A reserved id belongs to an instance whose construction is still under way, so
                // reaching it again means the graph loops back into itself before the object
                // exists.
                if (identityMap.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                }

                realCarDetails = identityMap.get(id) as CarDetails
            } else {
                // Reserving before construction holds a slot for this instance while its fields
                // are read, and the slot is filled once the object exists.
                val reservedId = identityMap.reserve()
                // The fields have no setters, so they are read in write's order into the
                // constructor's arguments.
                fun readInt(): Int? = if (source.readInt() < 0) null else source.readInt()
                // For example, a stored 0 after its flag 1 reads back as false, and any value
                // other than 1 also gives false.
                fun readBoolean(): Boolean? = readInt()?.let { it == 1 }
                realCarDetails = CarDetails(readInt(), readInt(), readInt(), source.readString(), source.readString(),
                        source.readString(), source.readString(), source.readString(), readBoolean(), readBoolean(),
                        readBoolean(), source.readString(), readInt(), readInt())
                // Storing under both the reserved slot and the stream id lets a later read
                // carrying this id return the same instance instead of rebuilding it.
                identityMap.put(reservedId, realCarDetails);
                identityMap.put(id, realCarDetails);
            }
            return realCarDetails;
        }
    }
}
