// Stand-in for ReactiveWifi (com.github.pwittchen.reactivewifi), which no registry here serves: Wi-Fi
// access point details need location turned on; this checks it and opens the location settings.
package com.github.pwittchen.reactivewifi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat

object AccessRequester {

    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return LocationManagerCompat.isLocationEnabled(manager)
    }

    @JvmStatic
    fun requestLocationAccess(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
