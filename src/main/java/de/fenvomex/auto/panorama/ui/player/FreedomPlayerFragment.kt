/*
 * Launches FreedomPlayerActivity from this fragment's arguments and shows nothing itself.
 * subscribeUi turns an ad, an optional frame folder and a player type into a Parameter, starts the
 * activity for a result, and then pops the navigation stack. Missing arguments fall back to null
 * or to a default player type.
 */
package de.fenvomex.auto.panorama.ui.player

import android.net.Uri
import androidx.navigation.fragment.findNavController
import com.symevel.android.core.storage.FragmentArgumentDelegate
import com.symevel.freedomplayer.FreedomPlayerActivity
import com.symevel.freedomplayer.Parameter
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.resFloat
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.ui.BaseFragment
import net.vallavan.ContextHelper
import net.vallavan.logger.logv
import java.io.File

class FreedomPlayerFragment : BaseFragment() {

    companion object {
        const val FREEDOM_PLAYER_ACTIVITY_REQUEST_CODE = 101
    }

    override val layout = R.layout.fragment_freedom_player

    /**
     * Each argument is read through FragmentArgumentDelegate and may be absent.
     */
    val ads: Ads? by FragmentArgumentDelegate()
    val frameFolder: String? by FragmentArgumentDelegate()
    val startingPlayerType: String? by FragmentArgumentDelegate()

    override fun subscribeUi() {
        super.subscribeUi()
        logv("subscribeUi $ads")

        // Frames are null when no folder is given or listFiles returns null. Sorting compares Uri
        // strings, so "10.jpg" comes before "2.jpg".
        val images: Array<Uri>? = if (frameFolder == null) null else File(frameFolder!!).listFiles()?.map(Uri::fromFile)?.toTypedArray()?.sortedArray()
        // the interior export media url takes precedence over the local interior image
        var placeholderImage = if (ads != null) ads?.interiorLocalImagePath?.let { Uri.parse(it) } else null
        ads?.interiorExportFileMediaUrl?.let { placeholderImage = Uri.parse(it) }
        // The exterior export URL is used unless it is null or empty; otherwise the thumbnail is
        // used, and the result is null if both are missing.
        val welcomeVideoPlaceHolder = if (ads != null) ads?.exteriorExportFileMediaUrl.let {
            (if (!it.isNullOrEmpty()) it else ads?.exteriorThumbnailUrl)?.let { url -> Uri.parse(url) }
        } else null

        val parameters = Parameter(
            activePlayer = startingPlayerType
                ?: "SEQUENTIAL_IMAGE_PLAYER",
            placeholderImage = placeholderImage,
            maxShortestEdgeSize = 201,
            zoomLevel = 2,
            showTransitionAnimation = false,
            frames = images,
            welcomeVideoPlaceHolder = welcomeVideoPlaceHolder,
            isWelcomeVideoLooped = false,
            maxLoadingAttempts = 9,
            showWelcomePage = false,
            showCredit = true,
            showInfoPage = true,
            swipeSpeed = R.dimen.swipe_speed.resFloat,
            paintScreenshot = false,
            frameset = ads?.adId
        )
        // The !! throws if ContextHelper has no current activity.
        FreedomPlayerActivity.startActivityForResult(
                ContextHelper.getAppCompatActivity()!!,
                parameters,
                FREEDOM_PLAYER_ACTIVITY_REQUEST_CODE
        )

        // Inclusive pop removes home and everything above it, this fragment included.
        findNavController().popBackStack(R.id.home, true)
    }
}
