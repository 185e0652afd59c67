/*
 * Serializes an UploadingInfo into an Android Parcel and rebuilds it, exposing it as a Parcelable.
 * writeToParcel and CREATOR each open a new IdentityCollection and call the static write and read.
 * Those two must agree on field order: identity key, isImage as one int, adId, then progress as a
 * presence marker plus value. Repeated instances are written as their key alone and mapped back to
 * one object on read.
 */
package de.fenvomex.auto.panorama.upload.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `UploadingInfo$$Parcelable`(private val uploadingInfo: UploadingInfo) : Parcelable,
    ParcelWrapper<UploadingInfo> {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(uploadingInfo, parcel, flags, IdentityCollection())
    }

    override fun getParcel() = uploadingInfo

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`UploadingInfo$$Parcelable`?> =
            object : Parcelable.Creator<`UploadingInfo$$Parcelable`?> {
                override fun createFromParcel(parcel: Parcel): `UploadingInfo$$Parcelable` {
                    return `UploadingInfo$$Parcelable`(read(parcel, IdentityCollection()))
                }

                override fun newArray(size: Int): Array<`UploadingInfo$$Parcelable`?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun write(
            uploadingInfo: UploadingInfo,
            parcel: Parcel,
            flags: Int,
            identityMap: IdentityCollection
        ) {
            // An instance seen before is written only as its existing key; getKey gives -1 for an
            // unseen one.
            val key = identityMap.getKey(uploadingInfo)
            if (key != -1) {
                parcel.writeInt(key)
                return
            }
            run {
                // The key returned by put goes first; read uses it to spot back-references and to
                // register the rebuilt object.
                parcel.writeInt(identityMap.put(uploadingInfo))
                // isImage cannot be null, so one int suffices; read treats only 1 as true.
                parcel.writeInt(if (uploadingInfo.isImage) 1 else 0)
                parcel.writeString(uploadingInfo.adId)
                // Null progress is written as a lone -1; otherwise a 1 then the value, so progress
                // 40 becomes 1, 40.
                if (uploadingInfo.progress == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(uploadingInfo.progress!!)
                }
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): UploadingInfo {
            val key = parcel.readInt()
            if (identityMap.containsKey(key)) {
                // A key that is only reserved belongs to an object still being read, so reading
                // stops with an exception instead of returning it.
                if (!identityMap.isReserved(key)) return identityMap[key] as UploadingInfo
                throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
            }
            // The empty object is registered under a fresh reserved id before its fields are read.
            val id = identityMap.reserve()
            val uploadingInfo = UploadingInfo()
            identityMap.put(id, uploadingInfo)

            uploadingInfo.isImage = parcel.readInt() == 1
            uploadingInfo.adId = parcel.readString()

            // A negative marker yields null without reading further; otherwise the next int is the
            // progress, so the stream 1, 40 gives 40.
            uploadingInfo.progress = if (parcel.readInt() < 0) {
                null
            } else parcel.readInt()
            // Maps the stream key to the instance too, so later references carrying that key
            // resolve to this object.
            identityMap.put(key, uploadingInfo)
            return uploadingInfo
        }
    }
}
