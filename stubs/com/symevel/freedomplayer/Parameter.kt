// Stand-in for the maker's unpublished player library (com.symevel.freedomplayer): what
// FreedomPlayerActivity is asked to play and how, in the order and with the names its callers use.
package com.symevel.freedomplayer

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class Parameter(
    /** A PlayerTypes name: "THREE_HUNDRED_SIXTY_PLAYER" or "SEQUENTIAL_IMAGE_PLAYER". */
    val activePlayer: String,
    /** The 360° panorama (file path, file: or http(s): URI). */
    val placeholderImage: Uri? = null,
    /** Frames are decoded at a reduced size whose shortest edge stays at least this many pixels times zoomLevel. */
    val maxShortestEdgeSize: Int = 201,
    val zoomLevel: Int = 2,
    val showTransitionAnimation: Boolean = false,
    /** Shows "frame n / count" under the sequential player. */
    val showFrameNumbers: Boolean = false,
    /** The images of the sequential player, in play order. */
    val frames: Array<Uri>? = null,
    /** A video whose frames the sequential player shows when no frames are given. */
    val welcomeVideoPlaceHolder: Uri? = null,
    val isWelcomeVideoLooped: Boolean = false,
    /** How often a failed load is tried before the player gives up. */
    val maxLoadingAttempts: Int = 3,
    val showWelcomePage: Boolean = false,
    val showCredit: Boolean = true,
    /** Shows a line naming the player and the ad above the player. */
    val showInfoPage: Boolean = true,
    /** Frames per 100 pixels of a horizontal drag in the sequential player. */
    val swipeSpeed: Float = 1f,
    val paintScreenshot: Boolean = false,
    /** The ad id, returned under "id" when the user deletes. */
    val frameset: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(activePlayer)
        dest.writeParcelable(placeholderImage, flags)
        dest.writeInt(maxShortestEdgeSize)
        dest.writeInt(zoomLevel)
        dest.writeInt(if (showTransitionAnimation) 1 else 0)
        dest.writeInt(if (showFrameNumbers) 1 else 0)
        dest.writeTypedArray(frames, flags)
        dest.writeParcelable(welcomeVideoPlaceHolder, flags)
        dest.writeInt(if (isWelcomeVideoLooped) 1 else 0)
        dest.writeInt(maxLoadingAttempts)
        dest.writeInt(if (showWelcomePage) 1 else 0)
        dest.writeInt(if (showCredit) 1 else 0)
        dest.writeInt(if (showInfoPage) 1 else 0)
        dest.writeFloat(swipeSpeed)
        dest.writeInt(if (paintScreenshot) 1 else 0)
        dest.writeString(frameset)
    }

    override fun describeContents() = 0

    override fun toString() =
        "Parameter(activePlayer=$activePlayer, placeholderImage=$placeholderImage, frames=${frames?.size}, " +
            "welcomeVideoPlaceHolder=$welcomeVideoPlaceHolder, swipeSpeed=$swipeSpeed, frameset=$frameset)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Parameter> {
            override fun createFromParcel(source: Parcel): Parameter {
                val loader = Uri::class.java.classLoader
                return Parameter(
                    source.readString() ?: PlayerTypes.SEQUENTIAL_IMAGE_PLAYER.name,
                    source.readParcelable(loader),
                    source.readInt(),
                    source.readInt(),
                    source.readInt() == 1,
                    source.readInt() == 1,
                    source.createTypedArray(Uri.CREATOR),
                    source.readParcelable(loader),
                    source.readInt() == 1,
                    source.readInt(),
                    source.readInt() == 1,
                    source.readInt() == 1,
                    source.readInt() == 1,
                    source.readFloat(),
                    source.readInt() == 1,
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<Parameter?> = arrayOfNulls(size)
        }
    }
}
