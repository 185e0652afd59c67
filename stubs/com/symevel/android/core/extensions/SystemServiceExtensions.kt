// Stand-in for the maker's unpublished com.symevel.android.core library: system services and
// configuration read through the application context (or the current activity).
package com.symevel.android.core.extensions

import android.app.NotificationManager
import android.content.Context
import android.hardware.SensorManager
import android.view.View
import android.view.WindowManager
import net.vallavan.ContextHelper

object SystemServiceExtensions {
    @JvmStatic
    fun getNotificationManager(): NotificationManager =
        ContextHelper.getApplication()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}

fun getSensorManager(): SensorManager =
    ContextHelper.getApplication()!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager

/** The current activity's window manager (its display rotation), else the application's. */
fun getWindowManager(): WindowManager =
    ContextHelper.getActivity()?.windowManager
        ?: ContextHelper.getApplication()!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager

fun isRightToLeft(): Boolean =
    ContextHelper.getApplication()!!.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
