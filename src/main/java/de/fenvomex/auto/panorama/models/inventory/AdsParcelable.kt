/*
 * Wraps an Ads object so Android can pass it through a Parcel, with Parceler's IdentityCollection
 * tracking instances already handled. writeToParcel and CREATOR each start a fresh identity
 * collection and hand off to the static write and read. Those two walk the same fixed field
 * sequence in the same order. The nested metaData Page goes through Page$$Parcelable with the same
 * collection, so an object reached twice in one parcel is stored once and rebuilt as one shared
 * instance. Any field added to or moved in write must be matched at the same position in read.
 */
package de.fenvomex.auto.panorama.models.inventory

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Ads$$Parcelable`(private val ads: Ads) : Parcelable, ParcelWrapper<Ads> {

    override fun getParcel(): Ads {
        return ads
    }

    /**
     * Zero flags: the wrapped data carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(ads, dest, flags, IdentityCollection())
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<`Ads$$Parcelable`> = object : Parcelable.Creator<`Ads$$Parcelable`> {
            override fun createFromParcel(source: Parcel): `Ads$$Parcelable` {
                return `Ads$$Parcelable`(read(source, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`Ads$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * An Ads already in the identity collection is written as just its key. Otherwise put
         * assigns a new key, which is written first, followed by every field.
         */
        @JvmStatic
        fun write(ads: Ads, dest: Parcel, flags: Int, identity: IdentityCollection) {
            val identityKey = identity.getKey(ads)
            if (identityKey != -1)
            {
                dest.writeInt(identityKey)
            }
            else
            {
                dest.writeInt(identity.put(ads))
                // The field order from here on is the parcel layout, and read must consume it in
                // exactly this order.
                dest.writeInt(ads.processingProgressEx)
                dest.writeString(ads.interiorImageUrl)
                dest.writeString(ads.frameFolder)
                // Booleans go out as ints, 1 for true and 0 for false, and read turns them back
                // with a == 1 test.
                dest.writeInt((if (ads.isProcessingExterior) 1 else 0))
                dest.writeString(ads.interiorThumbnailUrl)
                dest.writeString(ads.interiorLocalImagePath)
                dest.writeString(ads.title)
                dest.writeString(ads.firstRegistration)
                dest.writeInt(ads.uploadProgressEx)
                dest.writeString(ads.exteriorLocalVideoPath)
                // Passing the same identity lets a Page that other objects also reference be
                // written only once.
                `Page$$Parcelable`.write(ads.metaData, dest, flags, identity)
                dest.writeString(ads.exteriorThumbnailUrl)
                dest.writeString(ads.price)
                dest.writeString(ads.idExterior)
                dest.writeString(ads.mileage)
                dest.writeString(ads.idInterior)
                dest.writeString(ads.image)
                dest.writeString(ads.interiorExportFileMediaUrl)
                dest.writeInt((if (ads.isUploadingInterior) 1 else 0))
                dest.writeString(ads.interiorLocalThumbPath)
                dest.writeInt((if (ads.useFreeImageCollection) 1 else 0))
                dest.writeString(ads.creationDate)
                dest.writeString(ads.internalNumber)
                dest.writeInt((if (ads.isUploadingExterior) 1 else 0))
                dest.writeString(ads.token)
                dest.writeString(ads.exteriorExportFileMediaUrl)
                dest.writeString(ads.adId)
                dest.writeString(ads.firstFrameThumbnail)
                dest.writeInt((if (ads.isLinkingCar) 1 else 0))
                dest.writeString(ads.stateUploadVideo)
                dest.writeInt(ads.uploadProgressIn)
            }
        }

        @JvmStatic
        fun read(source: Parcel, identity: IdentityCollection): Ads {
            // A key already in the collection means this Ads was written earlier in the same
            // parcel. In that case the existing instance is returned and nothing more is read for
            // it.
            val identityKey = source.readInt()
            if (identity.containsKey(identityKey))
            {
                // A key that is reserved but not yet filled belongs to an object still being built
                // further up the call stack. That is a loop, so reading stops with the exception.
                if (identity.isReserved(identityKey))
                {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identity.get(identityKey) as Ads
            }

            // Reserving a slot and placing the empty Ads in it before its fields are read
            // registers the instance while metaData is still being read.
            val pending = identity.reserve()
            val ads = Ads()
            identity.put(pending, ads)
            ads.processingProgressEx = source.readInt()
            ads.interiorImageUrl = source.readString()
            ads.frameFolder = source.readString()
            ads.isProcessingExterior = source.readInt() == 1
            ads.interiorThumbnailUrl = source.readString()
            ads.interiorLocalImagePath = source.readString()
            ads.title = source.readString()
            ads.firstRegistration = source.readString()
            ads.uploadProgressEx = source.readInt()
            ads.exteriorLocalVideoPath = source.readString()
            ads.metaData = `Page$$Parcelable`.read(source, identity)
            ads.exteriorThumbnailUrl = source.readString()
            ads.price = source.readString()
            ads.idExterior = source.readString()
            ads.mileage = source.readString()
            ads.idInterior = source.readString()
            ads.image = source.readString()
            ads.interiorExportFileMediaUrl = source.readString()
            ads.isUploadingInterior = source.readInt() == 1
            ads.interiorLocalThumbPath = source.readString()
            ads.useFreeImageCollection = source.readInt() == 1
            ads.creationDate = source.readString()
            ads.internalNumber = source.readString()
            ads.isUploadingExterior = source.readInt() == 1
            ads.token = source.readString()
            ads.exteriorExportFileMediaUrl = source.readString()
            // The !! makes read throw if the parcel holds null for adId.
            ads.adId = source.readString()!!
            ads.firstFrameThumbnail = source.readString()
            ads.isLinkingCar = source.readInt() == 1
            ads.stateUploadVideo = source.readString()
            ads.uploadProgressIn = source.readInt()
            // Registers the finished object under the key read from the parcel, so later
            // references with that key return this instance.
            identity.put(identityKey, ads)
            return ads
        }
    }
}
