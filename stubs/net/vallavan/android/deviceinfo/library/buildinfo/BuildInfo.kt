// Stand-in for the maker's unpublished net.vallavan.android.deviceinfo library: facts about this
// install for the debug drawer.
package net.vallavan.android.deviceinfo.library.buildinfo

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.provider.Settings
import net.vallavan.ContextHelper

object BuildInfo {

    /** The permissions the app's manifest requests. */
    fun getPermissions(): List<String> {
        val app = ContextHelper.getApplication() ?: return emptyList()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        return info.requestedPermissions?.toList() ?: emptyList()
    }

    /** Settings.Secure.ANDROID_ID, empty when the device has none. */
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        val app = ContextHelper.getApplication() ?: return ""
        return Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
