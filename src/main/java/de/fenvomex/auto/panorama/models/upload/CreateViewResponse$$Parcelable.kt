/*
 * Moves a CreateViewResponse through an Android Parcel by writing it field by field and building
 * it again on the other side. writeToParcel and CREATOR each start a new IdentityCollection and
 * pass it to the static write and read. Those pass the same collection on to the PublicUrls, Meta
 * and User wrappers, so nested objects share one id space. Each object starts with an int id, and
 * an id seen before stands in for the whole object. write and read must visit the fields in the
 * same order, because the parcel stores no field names.
 */
package de.fenvomex.auto.panorama.models.upload

import android.os.Parcel
import android.os.Parcelable
import de.fenvomex.auto.panorama.models.media.`PublicUrls$$Parcelable`
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `CreateViewResponse$$Parcelable`(private val createViewResponse: CreateViewResponse?) :
    Parcelable,
    ParcelWrapper<CreateViewResponse> {
    /**
     * Returns the wrapped instance, which may be null.
     */
    override fun getParcel(): CreateViewResponse? {
        return createViewResponse
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A new identity collection per top-level write means ids resolve only within this one
        // parcel.
        write(createViewResponse, parcel, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`CreateViewResponse$$Parcelable`> {
            // Mirrors writeToParcel with its own fresh collection, and the wrapped result may be
            // null.
            override fun createFromParcel(parcel: Parcel): `CreateViewResponse$$Parcelable` {
                return `CreateViewResponse$$Parcelable`(
                    read(
                        parcel,
                        IdentityCollection()
                    )
                )
            }

            override fun newArray(size: Int): Array<`CreateViewResponse$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(
            createViewResponse: CreateViewResponse?,
            parcel: Parcel,
            flags: Int,
            identityMap: IdentityCollection
        ) {
            // getKey gives -1 for an object not yet written in this pass. Any other value is its
            // earlier id, and only that id is written.
            val mapping = identityMap.getKey(createViewResponse)
            if (mapping != -1) {
                parcel.writeInt(mapping)
                return
            }
            // put assigns the next id and records the object before its fields are written, so a
            // nested reference back to it writes the id instead of recursing.
            parcel.writeInt(identityMap.put(createViewResponse))
            `PublicUrls$$Parcelable`.write(createViewResponse!!.publicUrls, parcel, flags, identityMap)
            parcel.writeString(createViewResponse.thumbnailMediaUrl)
            // The nullable Boolean is written as a flag and then a value: null writes -1, true
            // writes 1 then 1, and false writes 1 then 0.
            if (createViewResponse.useFreeImageCollection == null) {
                parcel.writeInt(-1)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (createViewResponse.useFreeImageCollection!!) 1 else 0)
            }
            parcel.writeString(createViewResponse.type)
            parcel.writeString(createViewResponse.createdAt)
            parcel.writeString(createViewResponse.exportFileMediaUrl)
            parcel.writeString(createViewResponse.adId)
            `Meta$$Parcelable`.write(createViewResponse.meta, parcel, flags, identityMap)
            parcel.writeString(createViewResponse.imageCollection)
            parcel.writeString(createViewResponse.context)
            parcel.writeString(createViewResponse.id)
            parcel.writeString(createViewResponse.state)
            `User$$Parcelable`.write(createViewResponse.mobileDeUser, parcel, flags, identityMap)
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): CreateViewResponse? {
            // The leading id chooses the path: an unknown id means the fields follow, and a known
            // id means only a back-reference was written.
            val existingId = parcel.readInt()
            if (!identityMap.containsKey(existingId)) {
                // The entity sits under a reserved slot while its nested objects are read, and is
                // then put again under the id taken from the parcel.
                val reservationId = identityMap.reserve()
                val entity = CreateViewResponse()
                identityMap.put(reservationId, entity)
                entity.publicUrls = `PublicUrls$$Parcelable`.read(parcel, identityMap)
                entity.thumbnailMediaUrl = parcel.readString()
                // A second int is read only when the flag is non-negative, so -1 yields null and
                // 1,0 yields false, which matches write.
                entity.useFreeImageCollection = if (parcel.readInt() < 0) null else parcel.readInt() == 1
                entity.type = parcel.readString()
                entity.createdAt = parcel.readString()
                entity.exportFileMediaUrl = parcel.readString()
                entity.adId = parcel.readString()
                entity.meta = `Meta$$Parcelable`.read(parcel, identityMap)
                entity.imageCollection = parcel.readString()
                entity.context = parcel.readString()
                entity.id = parcel.readString()
                entity.state = parcel.readString()
                entity.mobileDeUser = `User$$Parcelable`.read(parcel, identityMap)
                identityMap.put(existingId, entity)
                return entity
            }
            // A known id that is still reserved belongs to an object still being built further up,
            // so reading stops instead of returning it half filled.
            if (identityMap.isReserved(existingId)) throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
            return identityMap[existingId] as CreateViewResponse?
        }
    }
}
