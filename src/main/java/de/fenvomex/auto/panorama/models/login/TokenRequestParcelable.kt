/*
 * Wraps a TokenRequest as an Android Parcelable. The static write and read pair keeps one
 * IdentityCollection per pass, so an instance repeated within that pass is written once and
 * afterwards only by its key. Each parcel entry is an int key, optionally followed by the two
 * strings in a fixed order that read must mirror.
 */
package de.fenvomex.auto.panorama.models.login

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

open class `TokenRequest$$Parcelable`(private val tokenRequest: TokenRequest) : Parcelable, ParcelWrapper<TokenRequest> {

	override fun writeToParcel(parcel: Parcel, flags: Int) = write(
			tokenRequest,
			parcel,
			flags,
			IdentityCollection()
	)

	override fun describeContents() = 0
	override fun getParcel(): TokenRequest = this.tokenRequest

	companion object {
		@Suppress("unused")
		@JvmField
		val CREATOR: Parcelable.Creator<`TokenRequest$$Parcelable`> = object : Parcelable.Creator<`TokenRequest$$Parcelable`> {
			override fun createFromParcel(parcel: Parcel): `TokenRequest$$Parcelable` {
				return `TokenRequest$$Parcelable`(read(parcel, IdentityCollection()))
			}

			override fun newArray(size: Int): Array<`TokenRequest$$Parcelable`?> {
				return arrayOfNulls(size)
			}
		}

		@JvmStatic
		fun write(
				tokenRequest: TokenRequest,
				parcel: Parcel,
				flags: Int,
				identityMap: IdentityCollection
		) {
			// getKey yields -1 for an instance not yet written, which selects the full write
			// below.
			val idx = identityMap.getKey(tokenRequest)
			if (-1 != idx) {
				parcel.writeInt(idx)
			} else {
				parcel.writeInt(identityMap.put(tokenRequest))
				// The field order, code then code_verifier, is the layout that read depends on, so
				// reordering one side alone would swap the values.
				parcel.writeString(tokenRequest.code)
				parcel.writeString(tokenRequest.code_verifier)
			}
		}

		@JvmStatic
		fun read(parcel: Parcel, identityMap: IdentityCollection): TokenRequest {
			val id = parcel.readInt()
			if (identityMap.containsKey(id)) {
				if (identityMap.isReserved(id)) {
					throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
				} else {
					return identityMap.get(id) as TokenRequest
				}
			} else {
				// The object is put under a reserved slot before its strings are read and only
				// then stored under the parcel key. A key still found reserved during a later
				// lookup triggers the instance-loop exception above.
				val reservation = identityMap.reserve()
				val tokenRequest = TokenRequest()
				identityMap.put(reservation, tokenRequest)
				tokenRequest.code = parcel.readString()
				tokenRequest.code_verifier = parcel.readString()
				// Storing under the parcel key lets a later entry carrying the same key return
				// this object instead of reading a duplicate.
				identityMap.put(id, tokenRequest)
				return tokenRequest
			}
		}
	}
}
