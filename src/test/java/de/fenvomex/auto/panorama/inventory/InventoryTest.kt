/*
 * Drives the logged-in app under Robolectric to check the inventory screens: the listed and
 * new-car lists, search, sorting, adding, renaming, deleting, moving recordings between ads,
 * logout, bottom navigation, server refresh merges and Parcel round trips. Most tests start at
 * home(), act through views, then read state back through the adapters' currentList, the
 * activity's view model, the UnlistedInventoryListViewModel and rows returned by stored(). Each UI
 * action is followed by Host.idle or Host.waitFor so that list diffs, navigation and database
 * writes settle before the asserts run. Tests that create views on the server delete them in
 * finally blocks, so later tests see the same server data.
 */
package de.fenvomex.auto.panorama.inventory

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.fenvomex.auto.panorama.AppTest
import de.fenvomex.auto.panorama.Host
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.databinding.ItemAdsBinding
import de.fenvomex.auto.panorama.debug.unlistedDummyCars
import de.fenvomex.auto.panorama.models.SortField
import de.fenvomex.auto.panorama.models.SortOrder
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.models.inventory.InventoryResponse
import de.fenvomex.auto.panorama.models.media.Media
import de.fenvomex.auto.panorama.models.media.Member
import de.fenvomex.auto.panorama.services.network.RequestProvider
import de.fenvomex.auto.panorama.storage.LocalUser
import de.fenvomex.auto.panorama.storage.db.MobileDb
import de.fenvomex.auto.panorama.ui.inventory.AdsListAdapter
import de.fenvomex.auto.panorama.ui.inventory.OnAdsClickListener
import de.fenvomex.auto.panorama.viewmodel.UnlistedInventoryListViewModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowDialog
import java.io.File

class InventoryTest : AppTest() {

    /** Logs in as the app does after the token exchange and waits for home with the listed ads. */
    private fun home() {
        logIn { listed.isNotEmpty() }
    }

    /**
     * Each access looks the list up again through view(), so the getters follow the RecyclerView
     * that is currently shown after navigation replaces it.
     */
    private val listedRV: RecyclerView get() = view(R.id.listed_car_Items_RV)
    private val newRV: RecyclerView get() = view(R.id.not_listed_car_Items_RV)
    /**
     * Yields an empty list while the adapter is missing or of another type, so wait predicates
     * such as the one in home() can poll it without throwing; newCars, by contrast, casts
     * unconditionally.
     */
    private val listed: List<Ads> get() = (listedRV.adapter as? AdsListAdapter)?.currentList ?: emptyList()
    private val newCars: List<Ads> get() = (newRV.adapter as AdsListAdapter).currentList
    /**
     * Every call returns the same instance from the activity's ViewModel store, so updateAds
     * through it changes the state that the running activity holds.
     */
    private val unlisted get() = ViewModelProvider(activity).get(UnlistedInventoryListViewModel::class.java)
    /**
     * Waits 800 ms after the click; addNewCar adds another 700 ms so the placeholder car has time
     * to reach the new list.
     */
    private fun click(id: Int) = view<View>(id).performClick().also { Host.idle(800) }
    private fun addNewCar() = click(R.id.neu_tV_Toolbar).also { Host.idle(700) }

    @Test
    fun logOutFromSettingsClearsTokenAndTablesAndShowsLogin() {
        home()
        view<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.tab_bar_settings
        Host.idle(500)
        // Depth-first flattening of the view tree, starting with the root itself, so the text view
        // holding the logout label can be found however deep it sits in the row layout.
        fun all(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        val list = view<RecyclerView>(R.id.settings_list)
        list.scrollToPosition(list.adapter!!.itemCount - 1) // the logout row lies below the fold
        Host.idle(300)
        var button: View? = all(list).first { it is TextView && it.text == app.getString(R.string.kLogout) }
        // The label itself may not take clicks, so this climbs to the nearest clickable ancestor,
        // which is the view that carries the row's click handler.
        while (!button!!.isClickable) button = button.parent as View
        button.performClick()
        // Logout must navigate to auth, clear the login state and, once the tables are emptied,
        // leave no stored row for the listed ad 4711001.
        assertTrue(Host.waitFor { destination == R.id.auth })
        assertFalse(LocalUser.isLoggedIn())
        assertTrue(Host.waitFor { stored("4711001") == null })
    }

    @Test
    fun bottomNavigationSwitchesTabsAndBackStepsOneLeft() {
        home()
        val pager = view<ViewPager>(R.id.home_viewpager)
        val nav = view<BottomNavigationView>(R.id.bottom_nav)
        // Items map to pager pages 1 to 3; after the loop the pager sits on page 3, settings.
        listOf(R.id.tab_bar_manuals to 1, R.id.tab_bar_faqs to 2, R.id.tab_bar_settings to 3).forEach { (item, page) ->
            nav.selectedItemId = item
            Host.idle(300)
            assertEquals(page, pager.currentItem)
        }
        // Back from settings (page 3) lands on page 2 rather than leaving the screen, and the
        // destination stays home.
        activity.onBackPressed()
        Host.idle(300)
        assertEquals(2, pager.currentItem)
        assertEquals(R.id.home, destination)
    }

    @Test
    fun listedAdsFillTheListWithTitleCountAndRows() {
        home()
        val count = listed.size
        // The toolbar title is the inventory label, a space, then the placeholder string filled
        // with the row count, e.g. 5 listed ads give the label followed by the text formatted with
        // 5.
        assertEquals(app.getString(R.string.kMyInventory) + " " + app.getString(R.string.kCarEntriesPlaceholder, count),
            view<TextView>(R.id.title_toolbar).text.toString())
        // Row values come from the server's data for 4711001, shown with German price and date
        // formats.
        val row = row(listedRV, "4711001")
        assertEquals("VW Golf 1.5 TSI Comfortline", row.findViewById<TextView>(R.id.title_TV).text)
        assertEquals("17.490 €", row.findViewById<TextView>(R.id.price_car_TV).text)
        assertEquals("04.03.2024", row.findViewById<TextView>(R.id.date_TV).text)
    }

    @Test
    fun searchShowsOnlyMatchingAdsAndCloseShowsAllAgain() {
        home()
        addNewCar()
        // single() also asserts that exactly one new car exists at this point.
        val newCar = newCars.single().adId
        val all = listed.size
        click(R.id.search_icon_IV_Toolbar)
        view<EditText>(R.id.search_ET).setText("Golf")
        // Typing filters asynchronously, so the check polls until only the Golf ad, 4711001, is
        // left.
        assertTrue(Host.waitFor { listed.size == 1 })
        assertEquals("4711001", listed.single().adId)
        // a new car stays out of the listed ads also when the search matches its id
        view<EditText>(R.id.search_ET).setText(newCar)
        assertTrue(Host.waitFor { listed.isEmpty() })
        click(R.id.close_TV)
        // rows keep arriving while each ad's views load, so "all" may have grown meanwhile
        assertTrue(Host.waitFor { listed.size >= all && listed.size > 1 })
    }

    @Test
    fun sortHeadersOrderByTitleAndDateAndToggle() {
        home()
        // the default is the newest first
        assertEquals(listed.sortedByDescending { it.creationDate }.map { it.adId }, listed.map { it.adId })
        click(R.id.title_inventory_sort_view)
        // The first title click sorts ascending; the second toggles the same field to descending.
        assertTrue(Host.waitFor { listed.map { it.title } == listed.map { it.title }.sortedBy { it } })
        click(R.id.title_inventory_sort_view)
        assertTrue(Host.waitFor { listed.map { it.title } == listed.map { it.title }.sortedByDescending { it } })
        // a title sort leaves the date order ascending, so the first date click turns it to the newest first
        click(R.id.date_inventory_sort_view)
        assertTrue(Host.waitFor { listed.map { it.creationDate } == listed.map { it.creationDate }.sortedByDescending { it } })
        click(R.id.date_inventory_sort_view)
        assertTrue(Host.waitFor { listed.map { it.creationDate } == listed.map { it.creationDate }.sortedBy { it } })
        // After the four clicks, the filter records date ascending as the active sort while
        // keeping title descending, and no sort click asks for a network fetch.
        val filter = activity.viewModel.filter.value!!
        assertEquals(SortField.CREATION_DATE, filter.requestSortField)
        assertEquals(SortOrder.ASCENDING, filter.requestDateSortOrder)
        assertEquals(SortOrder.DESCENDING, filter.requestTitleSortOrder)
        assertFalse(filter.shouldFetchNetwork)
    }

    @Test
    fun newAddsNumberedPlaceholderCarsToTheNewList() {
        home()
        addNewCar()
        addNewCar()
        // Adding a car switches the inventory toggle to the not-listed page.
        assertTrue(view<View>(R.id.not_listed_radioButton).let { (it as android.widget.RadioButton).isChecked })
        // The newest placeholder heads the list: after two adds, "Neues Fahrzeug 2" comes before
        // "Neues Fahrzeug 1", each with an id starting with "Car" and marked as a linking car.
        assertEquals(listOf("Neues Fahrzeug 2", "Neues Fahrzeug 1"), newCars.map { it.title })
        assertTrue(newCars.all { it.isLinkingCar && it.adId.startsWith("Car") })
        assertEquals(View.VISIBLE, row(newRV, newCars[0].adId).findViewById<View>(R.id.neu_TV).visibility)
        // new cars stay out of the listed ads
        assertTrue(listed.none { it.isLinkingCar })
    }

    @Test
    fun renameANewCar() {
        home()
        addNewCar()
        // Renaming goes through a separate edit_name destination whose field is prefilled with the
        // current title; finish returns home with the new title on the row.
        row(newRV, newCars[0].adId).findViewById<View>(R.id.edit_name_button).performClick()
        assertTrue(Host.waitFor { destination == R.id.edit_name && activity.findViewById<View>(R.id.edit_name_ET) != null })
        assertEquals("Neues Fahrzeug 1", view<EditText>(R.id.edit_name_ET).text.toString())
        view<EditText>(R.id.edit_name_ET).setText("Mein Testwagen")
        click(R.id.finish_TV)
        assertTrue(Host.waitFor { destination == R.id.home && newCars.firstOrNull()?.title == "Mein Testwagen" })
    }

    @Test
    fun deleteANewCarAfterConfirming() {
        home()
        addNewCar()
        val car = newCars.single()
        row(newRV, newCars[0].adId).findViewById<View>(R.id.trash_button).performClick()
        Host.idle(300)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick() // "Löschen"
        assertTrue(Host.waitFor { newCars.isEmpty() })
        // Confirming removes the car from the database as well as from the list.
        assertNull(stored(car.adId))
    }

    @Test
    fun moveANewCarsRecordingsOntoAListedAd() {
        home()
        addNewCar()
        // Files hold known text so the asserts below can check that the content survives the move.
        val video = File(app.filesDir, "processed.mp4").apply { writeText("video") }
        val image = File(app.filesDir, "interior.jpg").apply { writeText("image") }
        // Attaching both paths to the new car gives it recordings to move; the photo click then
        // starts picking a target ad.
        unlisted.updateAds(newCars.single().copy(exteriorLocalVideoPath = video.path, interiorLocalImagePath = image.path))
        Host.idle(800)
        row(newRV, newCars[0].adId).findViewById<View>(R.id.car_photo_view).performClick()
        Host.idle(800)
        // the listed page opens to pick the ad that takes the recordings
        assertEquals(0, view<ViewPager>(R.id.inventoryList_viewpager).currentItem)
        row(listedRV, "4711004").findViewById<View>(R.id.car_photo_view).performClick()
        Host.idle(800)
        click(R.id.button_finish)
        Host.idle(1000)
        val moved = stored("4711004")!!
        // A video named "processed" is renamed to "<adId>.mp4" and the interior to
        // "interior<adId>.jpg" in filesDir, e.g. "4711004.mp4" and "interior4711004.jpg", with
        // their content unchanged.
        assertEquals(File(app.filesDir, "4711004.mp4").path, moved.exteriorLocalVideoPath)
        assertEquals(File(app.filesDir, "interior4711004.jpg").path, moved.interiorLocalImagePath)
        assertEquals("video", File(moved.exteriorLocalVideoPath!!).readText())
        assertEquals("image", File(moved.interiorLocalImagePath!!).readText())
        // After the move the toggle is back on the not-listed page.
        assertTrue((view<View>(R.id.not_listed_radioButton) as android.widget.RadioButton).isChecked)

        // a video whose name lacks "processed" (a stabilized one) is moved under its own path, its content kept
        addNewCar()
        val clip = File(app.filesDir, "stabilized.mp4").apply { writeText("clip") }
        unlisted.updateAds(newCars[0].copy(exteriorLocalVideoPath = clip.path))
        Host.idle(800)
        row(newRV, newCars[0].adId).findViewById<View>(R.id.car_photo_view).performClick()
        Host.idle(800)
        row(listedRV, "4711005").findViewById<View>(R.id.car_photo_view).performClick()
        Host.idle(800)
        click(R.id.button_finish)
        // The stabilized clip is attached to 4711005 under its existing path instead of being
        // renamed.
        assertTrue(Host.waitFor { stored("4711005")?.exteriorLocalVideoPath == clip.path })
        assertEquals("clip", clip.readText())
    }

    @Test
    fun refreshMergesServerViewsWithLocalFieldsAndDropsUploadedFiles() {
        // Waits specifically for 4711003, the ad whose local fields this test sets before
        // refreshing.
        logIn { listed.any { it.adId == "4711003" } }
        val image = File(app.filesDir, "local.jpg").apply { writeText("image") }
        val video = File(app.filesDir, "local.mp4").apply { writeText("video") }
        // Local state on both sides: an interior image and an exterior video, both flagged as
        // uploading, with exterior progress at 40.
        activity.viewModel.updateAds(listed.first { it.adId == "4711003" }.copy(interiorLocalImagePath = image.path,
            exteriorLocalVideoPath = video.path, uploadProgressEx = 40, isUploadingExterior = true, isUploadingInterior = true))
        // Creates a server interior view for 4711003, so the refresh finds a remote interior; its
        // id is deleted in finally even when an assert fails.
        val view = createInternalView("4711003")
        val merged = try {
            Host.idle(5000) // the rate limit of a forced refresh
            activity.viewModel.refresh(true)
            assertTrue(Host.waitFor { stored("4711003")?.interiorExportFileMediaUrl != null })
            stored("4711003")!!
        } finally {
            RequestProvider.deleteInternalView(view).blockingGet()
        }
        // The title comes from the server; the interior, now remote, drops its local path, file
        // and uploading flag, while the exterior keeps its local video, progress and uploading
        // flag.
        assertEquals("Audi A4 Avant 2.0 TDI", merged.title)
        assertNull(merged.interiorLocalImagePath)
        assertFalse(image.exists())
        assertFalse(merged.isUploadingInterior)
        assertEquals(video.path, merged.exteriorLocalVideoPath)
        assertTrue(video.exists())
        assertEquals(40, merged.uploadProgressEx)
        assertTrue(merged.isUploadingExterior)
    }

    @Test
    fun rowShowsTheAdsStatesAndItsControlsCallTheirCallbacks() {
        // Starts the activity only to supply a context and navHost; the adapter below is driven by
        // hand, outside any list.
        launch()
        val calls = ArrayList<String>()
        val listener = object : OnAdsClickListener {
            override fun onCarPhotoClicked(item: Ads) { calls += "photo" }
            override fun onDeleteLinkClicked(item: Ads) { calls += "delete" }
            override fun onEditNameClicked(item: Ads) { calls += "edit" }
            override fun onInnerViewClicked(item: Ads) { calls += "inner" }
            override fun onOuterViewClicked(item: Ads) { calls += "outer" }
            override fun onStabilizeClicked(item: Ads) { calls += "clip" }
            override fun onUploadClicked(item: Ads) { calls += "upload" }
        }
        // The third constructor argument is resolved from the running Koin container.
        val adapter = AdsListAdapter(listener, de.fenvomex.auto.panorama.binding.FragmentDataBindingComponent(
            activity.navHost), GlobalContext.get().koin.get())
        // The holder is created against a throwaway parent with view type 0 and bound manually, so
        // one binding is reused for every ad below.
        val holder = adapter.createViewHolder(FrameLayout(activity), 0)
        val binding = holder.binding as ItemAdsBinding
        // submitList diffs asynchronously, so show waits until currentList equals the ad before
        // binding position 0 and returns the same root each time.
        fun show(ad: Ads): View {
            adapter.submitList(listOf(ad))
            assertTrue(Host.waitFor { adapter.currentList == listOf(ad) })
            adapter.onBindViewHolder(holder, 0)
            return binding.root
        }
        fun visible(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE

        // a listed ad with a local image and video ready: two uploads, no new-car controls
        var row = show(Ads(adId = "1", title = "Listed", price = "9 €", interiorLocalImagePath = "/i.jpg", exteriorLocalVideoPath = "/v.mp4"))
        assertEquals("Listed", row.findViewById<TextView>(R.id.title_TV).text)
        // "2" counts the two local files still to upload, the image and the video.
        assertEquals("2", row.findViewById<TextView>(R.id.upload_car_TV).text)
        assertTrue(visible(row, R.id.upload_car_TV))
        assertFalse(visible(row, R.id.neu_TV) || visible(row, R.id.trash_button) || visible(row, R.id.car_photo_group))
        assertFalse(visible(row, R.id.inner_add_group) || visible(row, R.id.outer_add_group))
        // the server still stabilizes the video: processing mark; stabilized: done mark
        row = show(Ads(adId = "2", stateUploadVideo = "stabilizing", exteriorExportFileMediaUrl = "x"))
        assertTrue(visible(row, R.id.done_transparent_button) && !visible(row, R.id.done_button))
        // The "error" state with an export URL still gets the done mark, no upload count and the
        // stabilized hint text.
        row = show(Ads(adId = "3", stateUploadVideo = "error", exteriorExportFileMediaUrl = "x"))
        assertTrue(visible(row, R.id.done_button) && !visible(row, R.id.upload_car_TV))
        assertEquals(app.getString(R.string.kVideoStabilized), row.findViewById<TextView>(R.id.hint_tile).text)
        // uploading: progress shows, nothing left to upload
        row = show(Ads(adId = "4", exteriorLocalVideoPath = "/v.mp4", isUploadingExterior = true, uploadProgressEx = 42))
        assertTrue(visible(row, R.id.outer_loading_group) && !visible(row, R.id.upload_car_TV))
        assertEquals("42%", row.findViewById<TextView>(R.id.outer_load_percentage).text)
        // a new car with recordings: new-car controls, and it is never uploaded from the list
        row = show(Ads(adId = "Car5", isLinkingCar = true, interiorLocalImagePath = "/i.jpg"))
        assertTrue(visible(row, R.id.neu_TV) && visible(row, R.id.edit_name_button) && visible(row, R.id.car_photo_group))
        assertFalse(visible(row, R.id.upload_car_TV))

        // Each control must fire exactly one callback; the list is cleared before each click so a
        // missing or an extra call fails the assert. The bound row here is still the Car5 new car.
        listOf(R.id.add_inner_button to "inner", R.id.inner_view_IV to "inner", R.id.add_outer_button to "outer",
            R.id.outer_view_IV to "outer", R.id.car_photo_view to "photo", R.id.edit_name_button to "edit",
            R.id.trash_button to "delete", R.id.clip_button to "clip", R.id.upload_car_TV to "upload").forEach { (id, call) ->
            calls.clear()
            row.findViewById<View>(id).performClick()
            assertEquals(listOf(call), calls)
        }

        // an accepted interior shows its thumbnail and no add tile, the ad's photo loads from its URL, the side
        // without a recording keeps its add tile
        val thumb = File(app.filesDir, "thumb.jpg")
        // A real 64×32 JPEG is written so the thumbnail can be decoded into a drawable.
        thumb.outputStream().use { Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Attaches the row to the activity's content view, so image loading into its views can
        // complete.
        activity.findViewById<ViewGroup>(android.R.id.content).addView(binding.root)
        // The ad photo is fetched from the local Host server on its test port, the interior
        // thumbnail from the file above.
        row = show(Ads(adId = "6", image = "http://127.0.0.1:${Host.PORT}/placeholder/ad.png",
            interiorLocalImagePath = thumb.path, interiorLocalThumbPath = thumb.path))
        assertTrue(Host.waitFor { binding.innerViewIV.drawable != null && binding.carPhotoView.drawable != null })
        assertTrue(!visible(row, R.id.inner_add_group) && visible(row, R.id.outer_add_group))
    }

    @Test
    fun newCarsStayStoredWhenTheAppOpensItsDatabaseAgain() {
        home()
        addNewCar()
        val car = newCars.single().adId
        // the database as a device keeps it, at the schema version MobileDb declares
        SQLiteDatabase.openDatabase(app.getDatabasePath("mobile.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { it.version = 67 }
        // Opens the same database file through a second MobileDb instance; the new car must be
        // readable from it, and that instance is closed either way.
        val reopened = MobileDb.create(app)
        try {
            assertEquals(car, stored(car, reopened)?.adId)
        } finally {
            reopened.close()
        }
    }

    @Test
    fun adsInventoryAndCarDetailsComeBackWholeFromAParcel() {
        // as the lists hand an ad on to the recording screens: no page data
        val ad = Ads(adId = "4711001", title = "VW Golf 1.5 TSI Comfortline", price = "17.490 €", isLinkingCar = true, uploadProgressEx = 40)
        assertEquals(ad, parceled(ad))
        val response = InventoryResponse(null, listOf(ad))
        assertEquals(response, parceled(response))
        // A member with a null image collection must also round-trip equal.
        val member = Member(id = 3, adId = "4711001", imageMedia = Media(idM = "m1"), imageCollection = null)
        assertEquals(member, parceled(member))
        unlistedDummyCars.forEach { assertEquals(it, parceled(it)) }
    }

    @Test
    fun refreshStoresAnExteriorAdWhoseRowAlreadyHasItsThumbnail() {
        // an exterior view on the server, stabilized so that it has an export file
        val mp4 = "\u0000\u0000\u0000\u0018ftypisom".toByteArray().toRequestBody("video/mp4".toMediaType())
        // Uploads the bytes as a multipart media object, then creates an exterior view for 4711003
        // that points to the returned media id.
        val media = server("POST", "api/v2/media_objects", MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "e.mp4", mp4).build()).asJsonObject
        val exterior = server("POST", "api/v2/external_views", """{"adId":"4711003","sourceMedia":"${media["idM"].asString}"}"""
            .toRequestBody("application/json".toMediaType())).asJsonObject["id"].asString
        // Fetches the views of the given kind for 4711003 and takes the last element of the
        // returned member array.
        fun lastView(kind: String) = server("GET", "$kind?adId=4711003").asJsonObject["member"].asJsonArray.last().asJsonObject
        var interior: String? = null
        try {
            // Logs in only once the server reports the exterior as STABILIZED, so the first
            // refresh sees a view with an export file.
            assertTrue(Host.waitFor { lastView("api/v2/external_views")["state"].asString == "STABILIZED" })
            logIn { listed.any { it.adId == "4711003" } }
            Host.idle(5000) // the rate limit of a forced refresh
            activity.viewModel.refresh(true)
            // The first refresh must store a non-blank first-frame thumbnail for the row; later
            // steps check that it is kept.
            assertTrue(Host.waitFor { !stored("4711003")?.firstFrameThumbnail.isNullOrBlank() })
            val thumbnail = stored("4711003")!!.firstFrameThumbnail
            // a new interior view: the next refresh stores its URL and keeps the thumbnail
            interior = createInternalView("4711003")
            val url = lastView("api/internal_views")["exportFileMediaUrl"].asString
            Host.idle(5000)
            activity.viewModel.refresh(true)
            assertTrue(Host.waitFor { stored("4711003")?.interiorExportFileMediaUrl == url })
            assertEquals(thumbnail, stored("4711003")!!.firstFrameThumbnail)
        } finally {
            // The interior is deleted only if it was created; the exterior is always deleted.
            interior?.let { RequestProvider.deleteInternalView(it).blockingGet() }
            RequestProvider.deleteExternalView(exterior).blockingGet()
        }
    }
}
