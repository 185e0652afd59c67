/*
 * Keeps a compass heading that follows the screen's current rotation, and passes every sensor
 * event on to a wrapped listener. register reads the display rotation once and subscribes to both
 * sensors. Each event goes to DeviceOrientation; only when its update returns true is the rotation
 * matrix remapped for the display and the azimuth stored. The event is forwarded afterwards, so
 * the wrapped listener sees the new azimuth.
 */
package de.fenvomex.auto.panorama.ui.outer.outerCamera

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import de.fenvomex.auto.panorama.services.sensor.DeviceOrientation

/**
 * Compass heading from the accelerometer and the magnetometer, taken for the display's current
 * rotation. Every sensor event is handed on to [listener] after [azimuthRadians] is updated.
 */
class OrientationSensor(
    private val sensorManager: SensorManager,
    private val listener: SensorEventListener
) : SensorEventListener {

    private val readings = DeviceOrientation()
    private val remappedMatrix = FloatArray(9)
    private val orientation = FloatArray(3)
    /**
     * Set only in register, so a later screen turn is picked up only by registering again.
     */
    private var displayRotation = Surface.ROTATION_0

    /**
     * -π..π, 0 is north.
     */
    @Volatile
    var azimuthRadians: Float = 0f
        private set

    /**
     * Listens to both sensors until [unregister]; the display rotation is read from [activity]
     * now.
     */
    fun register(activity: Activity, samplingPeriodUs: Int) {
        @Suppress("DEPRECATION")
        displayRotation = activity.windowManager.defaultDisplay.rotation
        // A device without one of the sensors simply gets no listener for it.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, samplingPeriodUs)
        }
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.let {
            sensorManager.registerListener(this, it, samplingPeriodUs)
        }
    }

    fun unregister() {
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (readings.update(event)) {
            // Swaps the axes to match how far the screen is turned; ROTATION_0 keeps the device
            // axes as they are.
            val (x, y) = when (displayRotation) {
                Surface.ROTATION_90 -> Pair(SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X)
                Surface.ROTATION_180 -> Pair(SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y)
                Surface.ROTATION_270 -> Pair(SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X)
                else -> Pair(SensorManager.AXIS_X, SensorManager.AXIS_Y)
            }
            SensorManager.remapCoordinateSystem(readings.rotationMatrix, x, y, remappedMatrix)
            SensorManager.getOrientation(remappedMatrix, orientation)
            // Index 0 of getOrientation's result is the azimuth in radians.
            azimuthRadians = orientation[0]
        }
        // Forwarded even when update returned false, so the wrapped listener gets every event.
        listener.onSensorChanged(event)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        listener.onAccuracyChanged(sensor, accuracy)
    }
}
