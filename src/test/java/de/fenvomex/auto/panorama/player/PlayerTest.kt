/*
 * Checks how listed ads hand their interior and exterior to the 360 player activity and how the
 * app applies the result that comes back. home() can first reduce an ad's server interiors to one
 * fresh view, then logs in and waits a fixed 3.5 s; tap() clicks an image in a listed row.
 * answerPlayer() fakes the player's result with an id and an optional type, so tests can check
 * server interior views, local files and each ad's file state afterwards. The last test checks
 * Parcel round trips for the player models.
 */
package de.fenvomex.auto.panorama.player

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.symevel.freedomplayer.FreedomPlayerActivity
import com.symevel.freedomplayer.Parameter
import com.symevel.freedomplayer.PlayerTypes
import de.fenvomex.auto.panorama.AppTest
import de.fenvomex.auto.panorama.Host
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.InExFileState
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.player.Exterior
import de.fenvomex.auto.panorama.models.player.GalleryHasMedia
import de.fenvomex.auto.panorama.models.player.ImageCollection
import de.fenvomex.auto.panorama.models.player.Interior
import de.fenvomex.auto.panorama.ui.inventory.AdsListAdapter
import de.fenvomex.auto.panorama.ui.player.FreedomPlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class PlayerTest : AppTest() {

    /** Logs in as the app does after the token exchange, uploads an interior for [adId] (if given), and waits for home. */
    private fun home(adId: String? = null) {
        if (adId != null) {
            // Deleting every existing interior first leaves exactly one after createInternalView;
            // the later count of 1 relies on this.
            interiorViews(adId).forEach { server("DELETE", "api/internal_views/$it") }
            createInternalView(adId)
        }
        logIn()
        Host.idle(3500)
    }

    private val list: RecyclerView get() = view(R.id.listed_car_Items_RV)
    /**
     * first() throws if the ad is not in the listed adapter yet.
     */
    private fun ad(adId: String): Ads = (list.adapter as AdsListAdapter).currentList.first { it.adId == adId }
    private fun tap(adId: String, id: Int) {
        row(list, adId).findViewById<ImageView>(id).performClick()
        Host.idle(1500)
    }

    /** Answers a player request as the player does on "Delete", with [type] (none: no type extra). */
    private fun answerPlayer(adId: String, type: String?) {
        // Started for result with the fragment's request code, so receiveResult below is matched
        // to a pending request as if the list had opened the player.
        val request = Intent(activity, FreedomPlayerActivity::class.java).also { activity.startActivityForResult(it, FreedomPlayerFragment.FREEDOM_PLAYER_ACTIVITY_REQUEST_CODE) }
        val data = Intent().putExtra("id", adId)
        // The type travels under the PlayerTypes class name as key; leaving it out is the case in
        // which both sides are deleted.
        if (type != null) data.putExtra(PlayerTypes::class.java.name, type)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)
        Host.idle(2500)
    }

    private fun localExterior(adId: String): File {
        // A 16-byte file is enough for the row to count as having a local exterior; it is attached
        // through the view model.
        val video = File(app.filesDir, "exterior-$adId.mp4").apply { writeBytes(ByteArray(16)) }
        activity.viewModel.updateAds(ad(adId).copy(exteriorLocalVideoPath = video.path))
        Host.idle(500)
        return video
    }

    @Test
    fun tappingAnUploadedInteriorOpensItInThe360Player() {
        home("4711004")
        tap("4711004", R.id.inner_view_IV)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FreedomPlayerFragment.FREEDOM_PLAYER_ACTIVITY_REQUEST_CODE, started.requestCode)
        val player = Robolectric.buildActivity(FreedomPlayerActivity::class.java, started.intent).setup().get()
        // The player gets the 360 mode, and the interior's export URL as its placeholder image.
        val parameter = started.intent.getParcelableExtra<Parameter>(FreedomPlayerActivity.EXTRA_PARAMETER)!!
        assertEquals("THREE_HUNDRED_SIXTY_PLAYER", parameter.activePlayer)
        assertEquals(ad("4711004").interiorExportFileMediaUrl, parameter.placeholderImage.toString())
        assertTrue(player.findViewById<Button>(android.R.id.button1).isEnabled)
    }

    @Test
    fun deleteInThePlayerDeletesTheInteriorOnTheServerAndInTheRow() {
        home("4711004")
        tap("4711004", R.id.inner_view_IV)
        val started = shadowOf(activity).nextStartedActivityForResult
        val player = Robolectric.buildActivity(FreedomPlayerActivity::class.java, started.intent).setup().get()
        // button1 is the delete action; clicking it finishes the player, whose result is then
        // handed back to the activity.
        player.findViewById<Button>(android.R.id.button1).performClick()
        assertTrue(player.isFinishing)
        shadowOf(activity).receiveResult(started.intent, shadowOf(player).resultCode, shadowOf(player).resultIntent)
        // The wait's result is ignored; the asserts after it check the same conditions.
        Host.waitFor { destination == R.id.home && ad("4711004").interiorFileState == InExFileState.NONE }
        assertEquals(emptyList<String>(), interiorViews("4711004"))
        assertEquals(InExFileState.NONE, ad("4711004").interiorFileState)
        assertEquals(R.id.home, destination)
    }

    @Test
    fun trashInTheExteriorPreviewDeletesTheLocalVideo() {
        home()
        val video = localExterior("4711003")
        tap("4711003", R.id.outer_view_IV)
        assertEquals(R.id.outer_preview, destination)
        view<ImageView>(R.id.trashButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        Host.waitFor { destination == R.id.home && !video.exists() }
        assertEquals(R.id.home, destination)
        assertFalse(video.exists())
        assertEquals(InExFileState.NONE, ad("4711003").exteriorFileState)
    }

    @Test
    fun thePlayerTypePicksTheViewAndLocalMediaIsRemovedWithoutTheServer() {
        home("4711004")
        val video = localExterior("4711004")
        // The sequential image type removes only the local exterior video; the server interior
        // stays, still one view in the REMOTE state.
        answerPlayer("4711004", "SEQUENTIAL_IMAGE_PLAYER")
        assertFalse(video.exists())
        assertEquals(InExFileState.NONE, ad("4711004").exteriorFileState)
        assertEquals(1, interiorViews("4711004").size)
        assertEquals(InExFileState.REMOTE, ad("4711004").interiorFileState)

        answerPlayer("4711004", null) // no type: both are deleted
        assertEquals(emptyList<String>(), interiorViews("4711004"))
        assertEquals(InExFileState.NONE, ad("4711004").interiorFileState)
    }

    @Test
    fun interiorAndExteriorWithoutTheirMediaComeBackFromAParcel() {
        // Null media fields must survive the Parcel round trip and still compare equal.
        val interior = Interior(id = 7, imageMedia = null, thumbnailMediaUrl = "http://127.0.0.1/i.jpg")
        assertEquals(interior, parceled(interior))
        val exterior = Exterior(id = 8, imageCollection = null)
        assertEquals(exterior, parceled(exterior))
        // A gallery whose only entry has null media must round-trip equal as well.
        val gallery = Exterior(id = 9, imageCollection = ImageCollection(1, listOf(GalleryHasMedia(0, null))))
        assertEquals(gallery, parceled(gallery))
    }
}
