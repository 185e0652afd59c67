package de.fenvomex.auto.panorama.services.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Device orientation from the accelerometer and the magnetometer. Register [eventListener] for both
 * sensors; [averagePitch] is the mean of the last [windowSize] pitch readings, in degrees.
 */
class DeviceOrientation(private val windowSize: Int = 10) {

    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)
    private var hasGravity = false
    private var hasGeomagnetic = false

    /** The rotation of the latest readings; valid after [update] returned true. */
    val rotationMatrix = FloatArray(9)
    private val orientation = FloatArray(3)

    private val pitches = FloatArray(windowSize)
    private var count = 0
    private var next = 0

    val averagePitch: Float
        @Synchronized get() = if (count == 0) 0f else pitches.take(count).sum() / count

    /**
     * Takes the reading of an accelerometer or magnetometer [event]; true when both sensors have
     * reported and [rotationMatrix] holds the new rotation.
     */
    fun update(event: SensorEvent): Boolean {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                System.arraycopy(event.values, 0, gravity, 0, 3)
                hasGravity = true
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                System.arraycopy(event.values, 0, geomagnetic, 0, 3)
                hasGeomagnetic = true
            }
            else -> return false
        }
        return hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)
    }

    val eventListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            if (update(event)) {
                SensorManager.getOrientation(rotationMatrix, orientation)
                addPitch(Math.toDegrees(orientation[1].toDouble()).toFloat())
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }

    @Synchronized
    private fun addPitch(pitch: Float) {
        pitches[next] = pitch
        next = (next + 1) % windowSize
        if (count < windowSize) count++
    }
}
