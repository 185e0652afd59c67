// Stand-in for the maker's unpublished com.symevel.android.core library: system services and
// configuration read through the application context (or the current activity).
package com.symevel.android.core.extensions

import android.app.NotificationManager
import android.content.Context
import android.hardware.SensorManager
import android.view.View
import android.view.WindowManager
import com.symevel.android.core.CoreContext

object SystemServiceExtensions {
    @JvmStatic
    fun getNotificationManager(): NotificationManager =
        CoreContext.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}

fun getSensorManager(): SensorManager =
    CoreContext.app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

/** The current activity's window manager (its display rotation), else the application's. */
fun getWindowManager(): WindowManager =
    CoreContext.currentActivity?.windowManager
        ?: CoreContext.app.getSystemService(Context.WINDOW_SERVICE) as WindowManager

fun isRightToLeft(): Boolean =
    CoreContext.app.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
