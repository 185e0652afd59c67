package de.fenvomex.auto.panorama

import android.app.Application
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.services.network.RequestProvider
import de.fenvomex.auto.panorama.storage.db.MobileDb
import de.fenvomex.auto.panorama.storage.LocalUser
import de.fenvomex.auto.panorama.ui.MainActivity
import de.fenvomex.auto.panorama.ui.inventory.AdsListAdapter
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executors

/** Base of the tests: the app under Robolectric with its host (see [Host]). */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val destination: Int get() = activity.navHost.navController.currentDestination!!.id

    @Before
    fun startHost() = Host.start(app)

    @After
    fun stopHost() = Host.stop()

    fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        Host.idle(300)
        return activity
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** Opens the drawer and clicks the entries showing these texts in turn, as a person would. */
    fun drawer(vararg entries: String) = entries.forEach { entry ->
        view<DrawerLayout>(R.id.material_drawer_layout).openDrawer(Gravity.START)
        val list = view<RecyclerView>(R.id.material_drawer_recycler_view)
        (0..list.adapter!!.itemCount + 4 step 4).firstNotNullOf { i ->
            list.scrollToPosition(minOf(i, list.adapter!!.itemCount - 1))
            Host.idle(50)
            list.children.firstOrNull { it.findViewById<TextView>(R.id.material_drawer_name)?.text == entry }
        }.performClick()
        Host.idle(300)
    }

    /** The ad's row in the app's database (or in [db]), read off the main thread as Room asks. */
    fun stored(adId: String, db: MobileDb = GlobalContext.get().koin.get()): Ads? =
        Executors.newSingleThreadExecutor().submit<Ads?> { db.adsDB().getAdsWithKey(adId) }.get()

    /** [value] wrapped as the app wraps it for a Bundle, written to a Parcel and read back. */
    fun <T> parceled(value: T): T = Parcel.obtain().run {
        writeParcelable(Parcels.wrap(value), 0)
        setDataPosition(0)
        Parcels.unwrap<T>(readParcelable<Parcelable>(app.classLoader)).also { recycle() }
    }

    /** The row of [list] showing the ad [adId], found and scrolled into view again while list updates move the rows. */
    fun row(list: RecyclerView, adId: String): View {
        fun holder() = (list.adapter as AdsListAdapter).currentList.indexOfFirst { it.adId == adId }
            .let { list.scrollToPosition(it); list.findViewHolderForAdapterPosition(it) }
        Host.waitFor { holder() != null }
        return holder()!!.itemView
    }

    /** Stores a token from the stand-in server as the app does after the token exchange. */
    fun signIn() {
        val token = RequestProvider.getToken("code", "verifier").blockingGet()
        LocalUser.login(token.access_token, token.token_type, token.scope)
    }

    /** Launches the app, signs in and waits for home and [ready]. */
    fun logIn(ready: () -> Boolean = { true }) {
        launch()
        signIn()
        assertTrue(Host.waitFor { destination == R.id.home && ready() })
    }

    private val serverToken: String by lazy {
        server("POST", "oauth/token", FormBody.Builder().add("code", "tests").build()).asJsonObject["access_token"].asString
    }

    /** A call to the stand-in server with a token of the tests' own (the app need not run); its answer's JSON. */
    fun server(method: String, path: String, body: RequestBody? = null): JsonElement =
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:${Host.PORT}/$path").method(method, body)
            .apply { if (path != "oauth/token") header("Authorization", "Bearer $serverToken") }.build())
            .execute().use { JsonParser.parseString(it.body!!.string()) }

    /** An interior view on the stand-in server, as an upload leaves it; returns its id. */
    fun createInternalView(adId: String): String {
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val media = server("POST", "api/media_objects", MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("binaryContent", "i.jpg", jpeg.toByteArray().toRequestBody("image/jpeg".toMediaType())).build()).asJsonObject
        return server("POST", "api/internal_views", """{"adId":"$adId","sourceMedia":"${media["idM"].asString}"}"""
            .toRequestBody("application/json".toMediaType())).asJsonObject["id"].asString
    }

    /** The ids of the interior views the stand-in server lists for [adId]. */
    fun interiorViews(adId: String): List<String> =
        server("GET", "api/internal_views?adId=$adId").asJsonObject["member"].asJsonArray.map { it.asJsonObject["id"].asString }
}
