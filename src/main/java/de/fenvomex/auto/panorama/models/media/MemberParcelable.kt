/*
 * Carries a Member through an Android Parcel by flattening its strings, numbers and nested Media
 * and ImageCollection records in a fixed order. The static write and read pass one
 * IdentityCollection on to the nested wrappers, so an instance met again in the same parcel is
 * written once and later only as its key. On reading, that key yields the same object. Nullable
 * Int and Boolean fields get a presence flag before their value, because a Parcel int cannot be
 * null. read must take values in exactly the order write emits them, since swapping any two steps
 * misaligns every later field.
 */
package de.fenvomex.auto.panorama.models.media

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Member$$Parcelable`(private var member: Member?) : android.os.Parcelable, ParcelWrapper<Member> {

    override fun getParcel(): Member? {
        return member
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: android.os.Parcel, flags: Int) {
        // Each top-level write starts a fresh identity table, so keys only mean something within
        // this one parcel.
        write(member, out, flags, IdentityCollection())
    }

    companion object {

        @JvmField val CREATOR: android.os.Parcelable.Creator<`Member$$Parcelable`> = object : android.os.Parcelable.Creator<`Member$$Parcelable`> {

            override fun createFromParcel(input: android.os.Parcel): `Member$$Parcelable` {
                return `Member$$Parcelable`(read(input, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`Member$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(member: Member?, output: android.os.Parcel, flags: Int, identity: IdentityCollection) {
            // An instance already written is stored only as a reference to its key
            val id = identity.getKey(member)
            if (id != -1) {
                output.writeInt(id)
            } else {
                output.writeInt(identity.put(member))
                output.writeString(member!!.createdAt)
                output.writeString(member.exportFileMediaUrl)
                output.writeString(member.adId)
                `Media$$Parcelable`.write(member.imageMedia, output, flags, identity)
                `ImageCollection$$Parcelable`.write(member.imageCollection, output, flags, identity)
                output.writeString(member.thumbnailMediaUrl)
                // Nullable values are prefixed with -1 for null, 1 for present
                if (member.id == null) {
                    output.writeInt(-1)
                } else {
                    output.writeInt(1)
                    // For example, an id of 42 is written as 1 then 42, while a null id is just -1
                    // with no value after it.
                    output.writeInt(member.id!!)
                }
                output.writeString(member.state)
                if (member.useFreeImageCollection == null) {
                    output.writeInt(-1)
                } else {
                    output.writeInt(1)
                    // After its presence flag, the Boolean is stored as 1 for true and 0 for
                    // false.
                    output.writeInt(if (member.useFreeImageCollection!!) 1 else 0)
                }
                output.writeString(member.type)
            }
        }

        @JvmStatic
        fun read(input: android.os.Parcel, identity: IdentityCollection): Member? {
            val key = input.readInt()
            val member: Member?
            if (identity.containsKey(key)) {
                if (identity.isReserved(key)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }

                // A key already seen in this parcel returns the instance built earlier, so
                // references that were shared before writing stay shared.
                return identity.get(key) as Member?
            }

            val reservation = identity.reserve()
            member = Member()
            identity.put(reservation, member)
            member.createdAt = input.readString()
            member.exportFileMediaUrl = input.readString()
            member.adId = input.readString()
            member.imageMedia = `Media$$Parcelable`.read(input, identity)
            member.imageCollection = `ImageCollection$$Parcelable`.read(input, identity)
            member.thumbnailMediaUrl = input.readString()
            // The first readInt is the presence flag, and a second int is read only when the flag
            // is non-negative. A flag of -1 therefore gives null and consumes one int.
            member.id = if (input.readInt() < 0) null else input.readInt()
            member.state = input.readString()
            // Any stored value other than 1 reads back as false.
            member.useFreeImageCollection = if (input.readInt() < 0) null else input.readInt() == 1
            member.type = input.readString()
            identity.put(key, member)
            return member
        }
    }
}
