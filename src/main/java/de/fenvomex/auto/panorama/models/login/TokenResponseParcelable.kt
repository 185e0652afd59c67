/*
 * Wraps a TokenResponse as an Android Parcelable. It uses the same keyed scheme as the other
 * wrappers: each pass uses its own IdentityCollection, a repeated instance is written as its key
 * alone, and a new one as its key plus three strings. write and read must agree on the string
 * order, which is not the order of the constructor parameters.
 */
package de.fenvomex.auto.panorama.models.login

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

open class `TokenResponse$$Parcelable`(private val tokenResponse: TokenResponse) : Parcelable, ParcelWrapper<TokenResponse> {

	override fun writeToParcel(parcel: Parcel, flags: Int) = write(
			tokenResponse,
			parcel,
			flags,
			IdentityCollection()
	)

	override fun describeContents() = 0
	override fun getParcel(): TokenResponse = this.tokenResponse

	companion object {
		@Suppress("unused")
		@JvmField
		val CREATOR: Parcelable.Creator<`TokenResponse$$Parcelable`> = object : Parcelable.Creator<`TokenResponse$$Parcelable`> {
			override fun createFromParcel(parcel: Parcel): `TokenResponse$$Parcelable` {
				return `TokenResponse$$Parcelable`(read(parcel, IdentityCollection()))
			}

			override fun newArray(size: Int): Array<`TokenResponse$$Parcelable`?> {
				return arrayOfNulls(size)
			}
		}

		@JvmStatic
		fun write(
				tokenResponse: TokenResponse,
				parcel: Parcel,
				flags: Int,
				identityMap: IdentityCollection) {
			val idx = identityMap.getKey(tokenResponse)
			if (-1 != idx) {
				parcel.writeInt(idx)
			} else {
				parcel.writeInt(identityMap.put(tokenResponse))
				parcel.writeString(tokenResponse.access_token)
				parcel.writeString(tokenResponse.scope)
				parcel.writeString(tokenResponse.token_type)
			}
		}

		@JvmStatic
		fun read(parcel: Parcel, identityMap: IdentityCollection): TokenResponse {
			val id = parcel.readInt()
			if (identityMap.containsKey(id)) {
				if (identityMap.isReserved(id)) {
					throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
				} else {
					return identityMap.get(id) as TokenResponse
				}
			} else {
				// The reservation holds the object while its fields are read. It is then
				// registered under the parcel key, so a later matching key returns this instance
				// rather than building a new one.
				val reservation = identityMap.reserve()
				val tokenResponse = TokenResponse()
				identityMap.put(reservation, tokenResponse)
				tokenResponse.access_token = parcel.readString()
				tokenResponse.scope = parcel.readString()
				tokenResponse.token_type = parcel.readString()
				identityMap.put(id, tokenResponse)
				return tokenResponse
			}
		}
	}
}
