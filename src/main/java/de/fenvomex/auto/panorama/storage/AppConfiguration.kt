/*
 * Keeps app settings in shared preferences through property delegates and works out
 * per-environment service URLs from the stored environment name. Each URL getter compares
 * environment with the live and preview resource strings and falls back to the preview URL for any
 * other value. Because the getters run on every read, changing environment switches URLs at once.
 * The stored upload URL is reset to the current environment's upload base URL each time the object
 * initializes.
 */
package de.fenvomex.auto.panorama.storage

import com.symevel.android.core.extensions.getResString
import com.symevel.android.core.storage.sharedPreference
import de.fenvomex.auto.panorama.R

object AppConfiguration {

    var environment by sharedPreference(
        "environment",
        getResString(R.string.environment_live)
    )
    var enableCameraHDR by sharedPreference("enableCameraHDR", false)
    var enableCamera4k by sharedPreference("enableCamera4k", false)

    var useMobileData by sharedPreference("useMobileData", false)
    var useBackgroundFree by sharedPreference("useBackgroundFree", false)
    var showRatingIn by sharedPreference("showRatingIn", 2)

    /** The host that isOnline() pings. */
    var onlineCheckHost by sharedPreference("onlineCheckHost", "www.google.com")

    /**
     * For example, environment equal to the environment_live string gives
     * authorization_base_url_live, while an unrecognized value such as "test" gives the preview
     * URL.
     */
    val authorizationBaseUrl: String
        get() = getResString(
            when (environment) {
                getResString(R.string.environment_live) -> R.string.authorization_base_url_live
                getResString(R.string.environment_preview) -> R.string.authorization_base_url_preview
                else -> R.string.authorization_base_url_preview
            }
        )

    val inventoryBaseUrl: String
        get() = getResString(
            when (environment) {
                getResString(R.string.environment_live) -> R.string.inventory_base_url_live
                getResString(R.string.environment_preview) -> R.string.inventory_base_url_preview
                else -> R.string.inventory_base_url_preview
            }
        )

    /**
     * The default reads the uploadBaseUrl getter when the delegate is created, which works even
     * though that property is declared below it.
     */
    var uploadUrl: String by sharedPreference("upload_base_url", uploadBaseUrl)

    val uploadBaseUrl: String
        get() = getResString(
            when (environment) {
                getResString(R.string.environment_live) -> R.string.upload_base_url_live
                getResString(R.string.environment_preview) -> R.string.upload_base_url_preview
                else -> R.string.upload_base_url_preview
            }
        )

    /**
     * Overwrites any stored uploadUrl, so a value written earlier lasts only until the next
     * initialization of this object.
     */
    init {
        uploadUrl = uploadBaseUrl
    }

    /**
     * Lists only some settings: the camera flags, showRatingIn, onlineCheckHost and uploadUrl are
     * left out.
     */
    override fun toString(): String {
        return """
    {
        "environment" : "$environment",
        "authorizationBaseUrl" : "$authorizationBaseUrl",
        "inventoryBaseUrl" : "$inventoryBaseUrl",
        "uploadBaseUrl" : "$uploadBaseUrl",
        "useMobileData" : "$useMobileData",
        "useBackgroundFree" : "$useBackgroundFree"
    }
    """.trimMargin()
    }
}
