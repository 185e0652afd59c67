/*
 * Reports whether the device declares accelerometer, gyroscope and compass features, queried
 * through the package manager.
 */
package de.fenvomex.auto.panorama.util

import android.content.Context
import android.content.pm.PackageManager

class SensorUtils {

    fun checkHasRequiredSensors(context: Context): Boolean {
        val hasAccelerometer = context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
        val hasGyroscope = context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
        val hasCompass = context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)
        // A single missing sensor makes the result false.
        return hasAccelerometer && hasGyroscope && hasCompass
    }
}
