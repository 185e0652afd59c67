/*
 * Builds a debug navigation drawer and routes its clicks to app screens, diagnostic views and
 * app-level actions. build() creates the drawer from createDebugMenuItems(), but only when the
 * enable_debug_menu resource is true. Each entry carries a string resource id as its identifier,
 * and onDrawerItemClicked() maps that id back to an action in a single when block. Diagnostic data
 * is gathered into ordered maps, converted to pretty-printed JSON and passed to the raw output
 * screen through the NavController resolved from Koin.
 */
package de.fenvomex.auto.panorama.debug

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import com.symevel.android.core.extensions.capitalize
import com.symevel.android.core.extensions.isRightToLeft
import com.symevel.android.core.extensions.onTrue
import com.symevel.android.core.extensions.parseAssetFile
import com.symevel.android.core.extensions.resBoolean
import com.symevel.android.core.extensions.resString
import com.symevel.android.core.gson.GsonProvider
import com.symevel.android.core.misc.DefaultUserAgent
import com.jakewharton.processphoenix.ProcessPhoenix
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.SectionDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import de.fenvomex.auto.panorama.BuildConfig
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.storage.LocalUser
import de.fenvomex.auto.panorama.ui.debug.RotationVectorDemo
import de.fenvomex.auto.panorama.ui.markdown.MarkdownFragment
import de.fenvomex.auto.panorama.ui.markdown.RawOutputFragment
import de.fenvomex.auto.panorama.ui.player.ExoPlayerFragment
import net.vallavan.ContextHelper
import net.vallavan.android.deviceinfo.library.buildinfo.BuildInfo
import org.koin.core.context.GlobalContext
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

class DebugMenu {

    /**
     * Resolved from the global Koin container on first access, so Koin must be started and must
     * provide a NavController before the first navigating click.
     */
    val navController: NavController by lazy { GlobalContext.get().koin.get<NavController>() }

    /**
     * Stays null when the debug menu is disabled or build() has not run, so isDrawerOpen reports
     * false and closeDrawer() does nothing and returns null.
     */
    private var drawer: Drawer? = null

    val isDrawerOpen: Boolean
        get() = drawer?.isDrawerOpen ?: false

    fun closeDrawer() = drawer?.run { closeDrawer() }

    /**
     * Needs a current AppCompatActivity, because the non-null assertion throws otherwise. Calling
     * it again replaces the stored drawer with a new one.
     */
    fun build() {
        R.bool.enable_debug_menu.resBoolean.onTrue {
            drawer = DrawerBuilder()
                .withTranslucentStatusBar(false)
                .withActivity(ContextHelper.getAppCompatActivity()!!)
                .addDrawerItems(*createDebugMenuItems())
                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                    // Delegates to onDrawerItemClicked, which always returns true to mark the
                    // click as consumed.
                    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*>): Boolean {
                        return onDrawerItemClicked(view, position, drawerItem)
                    }
                })
                .build()
        }
    }

    /**
     * Section headers and expandable groups all share the identifier R.string.section, so the
     * click handler can treat them as one no-op case. Every other entry uses its own label
     * resource id as its identifier.
     */
    private fun createDebugMenuItems() = arrayOf<IDrawerItem<*>>(
        SectionDrawerItem()
            .withName(
                "${R.string.app_name.resString} - ${BuildConfig.BUILD_TYPE.capitalize()} Menu"
            )
            .withIdentifier(R.string.section.toLong())
            .withDivider(false),

        DividerDrawerItem(),


        SecondaryDrawerItem().withName("${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})").withIdentifier(R.string.screen_markdown_readme.toLong()),
        item(R.string.screen_markdown_changelog),

        DividerDrawerItem(),

        ExpandableDrawerItem().withName("App")
            .withIdentifier(R.string.section.toLong())
            .withSubItems(
                item(R.string.debug_build_info),
                item(R.string.debug_device_info),
                item(R.string.debug_restart_app),
                item(R.string.debug_reset_app),

                item(R.string.debug_crash)
            ),

        DividerDrawerItem(),

        ExpandableDrawerItem().withName("Storage")
            .withIdentifier(R.string.section.toLong())
            .withSubItems(
                item(R.string.debug_app_configuration),
                item(R.string.debug_user_keystore),
                item(R.string.debug_user_shared_preferences),
            ),

        DividerDrawerItem(),

        ExpandableDrawerItem().withName("Screens")
            .withIdentifier(R.string.section.toLong())
            .withSubItems(
                item(R.string.screen_splash),
                item(R.string.debug_auth),
                item(R.string.debug_auth),
                item(R.string.debug_faqs),
                item(R.string.debug_home),
                item(R.string.debug_inventory_list),
                item(R.string.debug_unlisted_inventory),
                item(R.string.debug_listed_inventory),
                item(R.string.debug_manual_list),
                item(R.string.debug_settings),
                item(R.string.debug_legal),
                item(R.string.debug_interior_manual),
                item(R.string.debug_exterior_manual),
                item(R.string.debug_outer_camera),
                item(R.string.debug_outer_preview),
                item(R.string.debug_outer_player),
                item(R.string.debug_inner_camera),
                item(R.string.debug_inner_preview),
                item(R.string.debug_inner_player),
                item(R.string.debug_freedom_player),
                item(R.string.debug_exo_player),
                item(R.string.debug_exo_player_spherical),
                item(R.string.debug_rotation_demo)
            ),

        DividerDrawerItem()
    )

    /**
     * Items are matched by identifier, not by position, so reordering the menu does not change
     * which action runs. An identifier with no matching branch does nothing but still closes the
     * drawer.
     */
    private fun onDrawerItemClicked(view: View?, position: Int, drawerItem: IDrawerItem<*>): Boolean {

        when (drawerItem.identifier.toInt()) {
            // Clicks on section or group headers must leave the drawer open, so this branch does
            // nothing and the close call below skips this identifier.
            R.string.section -> {
                /* NO-OP */
            }
            // The version entry is labelled with the version name and code but uses the readme
            // identifier, so tapping it opens README.md.
            R.string.screen_markdown_readme -> showMarkdownFile("README.md")
            R.string.screen_markdown_changelog -> showMarkdownFile("CHANGELOG.md")

            R.string.screen_splash -> navController.navigate(R.id.splash)
            R.string.debug_auth -> navController.navigate(R.id.auth)
            R.string.debug_faqs -> navController.navigate(R.id.faqs)
            R.string.debug_home -> navController.navigate(R.id.home)
            R.string.debug_inventory_list -> navController.navigate(R.id.inventory_list)
            R.string.debug_unlisted_inventory -> navController.navigate(R.id.unlisted_inventory)
            R.string.debug_listed_inventory -> navController.navigate(R.id.listed_inventory)
            R.string.debug_manual_list -> navController.navigate(R.id.manual_list)
            R.string.debug_settings -> navController.navigate(R.id.settings)
            R.string.debug_legal -> navController.navigate(R.id.legal)
            R.string.debug_interior_manual -> navController.navigate(R.id.interior_manual)
            R.string.debug_exterior_manual -> navController.navigate(R.id.exterior_manual)
            R.string.debug_outer_camera -> navController.navigate(R.id.outer_camera)
            // The preview destination receives the bundled asset path as a String under the key
            // "videoPath".
            R.string.debug_outer_preview -> navController.navigate(R.id.outer_preview, bundleOf("videoPath" to "towerbridge.mp4".parseAssetFile().toString()))
            R.string.debug_outer_player -> { /* NO-OP */ }
            R.string.debug_inner_camera -> navController.navigate(R.id.inner_camera)
            R.string.debug_inner_preview -> navController.navigate(R.id.inner_preview)
            R.string.debug_inner_player -> navController.navigate(R.id.inner_player)
            R.string.debug_freedom_player -> navController.navigate(R.id.freedom_player)
            R.string.debug_exo_player -> navController.navigate(R.id.exo_player)
            // The same exo_player destination as the plain entry, but with a mono spherical stereo
            // mode and the asset passed as the parsed value itself rather than its string form.
            R.string.debug_exo_player_spherical -> navController.navigate(R.id.exo_player, bundleOf(
                ExoPlayerFragment.ARG_SPHERICAL_STEREO_MODE_EXTRA to ExoPlayerFragment.SPHERICAL_STEREO_MODE_MONO, ExoPlayerFragment.ARG_VIDEO_URI to "towerbridge.mp4".parseAssetFile()
            ))
            // Starts a separate activity instead of using the NavController. The current
            // AppCompatActivity serves as both the launcher and the Intent context.
            R.string.debug_rotation_demo -> {
                ContextHelper.getAppCompatActivity()!!.startActivity(Intent(ContextHelper.getAppCompatActivity(), RotationVectorDemo::class.java))
            }

            // The build info map is not a String, so the Any overload is chosen and the map
            // reaches the screen as pretty-printed JSON.
            R.string.debug_build_info -> showRawOutput(createAppBuildInfo())
            R.string.debug_device_info -> showRawOutput(createDeviceBuild())
            R.string.debug_restart_app -> restartApp()
            R.string.debug_reset_app -> LocalUser.logout()
            // Throws on purpose from inside the click listener. The closeDrawer call below is
            // never reached for this item.
            R.string.debug_crash -> throw RuntimeException("Crash")
            // Here the String overload is chosen, so the configuration's toString() output is
            // shown as it is, without JSON conversion.
            R.string.debug_app_configuration -> showRawOutput(AppConfiguration.toString())
            R.string.debug_user_keystore -> showRawOutput(LocalUser.secureStorageToString())
            R.string.debug_user_shared_preferences -> showRawOutput(LocalUser.sharedPreferencesToString())
        }

        // Compared against the same shared identifier as the first branch, so every entry except a
        // header closes the drawer after its action.
        if (drawerItem.identifier.toInt() != R.string.section) closeDrawer()

        return true
    }

    /**
     * The file name is resolved by the markdown screen. This method only puts it in the argument
     * bundle.
     */
    fun showMarkdownFile(assetFileName: String) {
        navController.navigate(
            R.id.markdown, bundleOf(
                MarkdownFragment.MARKDOWN_FILENAME to assetFileName
            )
        )
    }

    fun showRawOutput(output: String) {
        navController.navigate(
            R.id.raw_output, bundleOf(
                RawOutputFragment.RAW_OUTPUT_TEXT to output
            )
        )
    }

    /**
     * Kotlin picks the String overload for String arguments, so only other types go through Gson.
     * A map becomes an indented JSON object with keys in insertion order.
     */
    fun showRawOutput(output: Any) = showRawOutput(
        GsonProvider.gsonPrettyPrinting.toJson(output)
    )

    /**
     * Each constant holds the path segments that createAppBuildInfo places between the repository
     * base and the commit hash, one for the commit link and one for the file tree link.
     */
    enum class VSC(val commitUrl: String, val filesUrl: String) {
        Github("/commits", "/src"),
        Gitlab("/commits", "/tree");
    }

    companion object {

        /** Restarts the complete app, all background threads included. */
        fun restartApp() {
            // Restarts through ProcessPhoenix, using the application context held by
            // ContextHelper.
            ProcessPhoenix.triggerRebirth(ContextHelper.getApplication())
        }

        @Suppress("DEPRECATION")
        fun createAppBuildInfo(vsc: VSC = VSC.Gitlab): Map<String, Any> = LinkedHashMap<String, Any>().also {
            it["DEVICE_ID"] = Build.SERIAL
            it["VERSION_NAME"] = BuildConfig.VERSION_NAME
            it["VERSION_CODE"] = "${BuildConfig.VERSION_CODE}"
            it["BUILD_TYPE"] = BuildConfig.BUILD_TYPE
            // BUILD_DATE is parsed as epoch milliseconds. A value that is not numeric makes toLong
            // throw NumberFormatException, and this method then fails.
            it["BUILD_DATE"] = "${Calendar.getInstance().apply { timeInMillis = BuildConfig.BUILD_DATE.toLong() }.time}"
            it["BRANCH"] = BuildConfig.BRANCH
            it["COMMIT_HASH"] = BuildConfig.COMMIT_HASH
            // With the default Gitlab value, the link is the repository base followed by /commits/
            // and the commit hash, while TREE_URL uses /tree/ instead.
            it["COMMIT_URL"] = "https://git.vendor.example/team/project${vsc.commitUrl}/${BuildConfig.COMMIT_HASH}"
            it["TREE_URL"] = "https://git.vendor.example/team/project${vsc.filesUrl}/${BuildConfig.COMMIT_HASH}"
            it["Permissions"] = BuildInfo.getPermissions()
        }

        /**
         * Collects Data regarding Android System.
         *
         * @return Map[String, Any] of all system config.
         */
        @Suppress("DEPRECATION")
        fun createDeviceBuild(): Map<String, Any> = LinkedHashMap<String, Any>().also {

            it["Model"] = Build.MODEL
            it["Manufacturer"] = Build.MANUFACTURER
            it["Release"] = Build.VERSION.RELEASE
            it["SDK_INT"] = "${Build.VERSION.SDK_INT}"
            it["Android Id"] = BuildInfo.getAndroidId()
            it["TIME"] = Date(Build.TIME).toString()

            // Newer releases report a list of supported ABIs. Older ones fall back to the two
            // single ABI fields, so the map holds either one key or the other two, never both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it["SUPPORTED_ABIS"] = Arrays.toString(Build.SUPPORTED_ABIS)
            } else {
                it["CPU_ABI"] = Build.CPU_ABI
                it["CPU_ABI2"] = Build.CPU_ABI2
            }

            it["Board"] = Build.BOARD
            it["Bootloader"] = Build.BOOTLOADER
            it["Brand"] = Build.BRAND
            it["Device"] = Build.DEVICE

            it["Display"] = Build.DISPLAY
            it["Fingerprint"] = Build.FINGERPRINT
            it["Hardware"] = Build.HARDWARE
            it["Host"] = Build.HOST
            it["Id"] = Build.ID
            it["Product"] = Build.PRODUCT
            it["Serial"] = Build.SERIAL
            it["Tags"] = Build.TAGS
            it["Type"] = Build.TYPE
            it["User"] = Build.USER

            it["Codename"] = Build.VERSION.CODENAME
            it["Incremental"] = Build.VERSION.INCREMENTAL

            // Requires a context from ContextHelper. A null context throws here.
            it["User Agent"] = DefaultUserAgent.getDefaultUserAgent(ContextHelper.getContext()!!)
            // The non-null assertion throws if the http.agent system property is not set.
            it["HTTP Agent"] = System.getProperty("http.agent")!!

            it["RTL"] = isRightToLeft()
            it["isTablet"] = isTablet
        }

        /**
         * Computed once, when the companion object is first initialized, and it requires the
         * application to be available at that moment. Later configuration changes do not update
         * it.
         */
        val isTablet: Boolean = ContextHelper.getApplication()!!.run { resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE }

        /**
         * Uses the same resource id as both label and identifier, which is what lets
         * onDrawerItemClicked match a click against R.string constants.
         */
        private fun item(id: Int) = SecondaryDrawerItem().withName(id).withIdentifier(id.toLong())
    }
}
