/*
 * Wraps a Page as an Android Parcelable so it can travel in a Parcel. writeToParcel and
 * createFromParcel each start a fresh IdentityCollection and hand off to the static write and
 * read. Those two must consume the fields in exactly the same order. A Page already seen in the
 * current pass is written only as its identity key. A new one gets a fresh key followed by its
 * three nullable fields.
 */
package de.fenvomex.auto.panorama.models.inventory

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

open class `Page$$Parcelable`(private val page: Page) : Parcelable, ParcelWrapper<Page> {

	override fun writeToParcel(parcel: Parcel, flags: Int) = write(
			page,
			parcel,
			flags,
			IdentityCollection()
	)

	override fun describeContents() = 0
	override fun getParcel(): Page = page

	companion object {
		@Suppress("unused")
		@JvmField
		val CREATOR: Parcelable.Creator<`Page$$Parcelable`> = object : Parcelable.Creator<`Page$$Parcelable`> {
			override fun createFromParcel(parcel: Parcel): `Page$$Parcelable` {
				// The assertion turns a null result from read into an exception, so the wrapper
				// always holds a Page.
				return `Page$$Parcelable`(read(parcel, IdentityCollection())!!)
			}

			override fun newArray(size: Int): Array<`Page$$Parcelable`?> {
				return arrayOfNulls(size)
			}
		}

		@JvmStatic
		fun write(
				page: Page?,
				parcel: Parcel,
				flags: Int,
				identityMap: IdentityCollection
		) {
			val key = identityMap.getKey(page)
			if (key != -1) {
				parcel.writeInt(key)
			} else {
				// put registers the instance and returns its new key, which read later looks up
				// with containsKey to decide between reuse and a fresh build.
				parcel.writeInt(identityMap.put(page))
				// Each nullable Int is written as a marker, -1 for null or 1 for present, followed
				// by the value only when present. For example, totalResults 40, pageNumber 2 and
				// pageSize null write 1, 40, 1, 2, -1 after the key.
				if (null == page!!.totalResults) {
					parcel.writeInt(-1)
				} else {
					parcel.writeInt(1)
					parcel.writeInt(page.totalResults!!)
				}

				if (null == page.pageNumber) {
					parcel.writeInt(-1)
				} else {
					parcel.writeInt(1)
					parcel.writeInt(page.pageNumber!!)
				}

				if (null == page.pageSize) {
					parcel.writeInt(-1)
				} else {
					parcel.writeInt(1)
					parcel.writeInt(page.pageSize!!)
				}
			}
		}

		@JvmStatic
		fun read(parcel: Parcel, identityMap: IdentityCollection): Page? {
			val key = parcel.readInt()
			return when {
				identityMap.containsKey(key) -> when {
					identityMap.isReserved(key) -> throw ParcelerRuntimeException(
							"An instance loop was detected whild building " +
									"Parcelable and deseralization cannot continue.  This error is most " +
									"likely due to using @ParcelConstructor or @ParcelFactory.")
					else -> identityMap.get(key) as Page?
				}
				else -> {
					val reservation = identityMap.reserve()
					val page = Page()
					identityMap.put(reservation, page)
					// a negative marker means the value was written as null
					page.totalResults = when {
						parcel.readInt() < 0 -> null
						else -> parcel.readInt()
					}
					page.pageNumber = when {
						parcel.readInt() < 0 -> null
						else -> parcel.readInt()
					}
					page.pageSize = when {
						parcel.readInt() < 0 -> null
						else -> parcel.readInt()
					}
					identityMap.put(key, page)
					page
				}
			}
		}
	}
}
