/*
 * A live readout of the rotation vector sensor, built entirely in code around one TextView. The
 * sensor is looked up once in onCreate. It is listened to only between onResume and onPause. Each
 * event is turned into a rotation matrix, then into three orientation angles, and is printed in
 * place of the previous text.
 */
package de.fenvomex.auto.panorama.ui.debug

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import java.util.Locale

/**
 * Debug screen: shows the raw values of the rotation vector sensor and the azimuth, pitch and
 * roll they give, live while the screen is in front.
 */
class RotationVectorDemo : Activity(), SensorEventListener {

    private lateinit var sensorManager: SensorManager
    private var rotationVector: Sensor? = null
    private lateinit var output: TextView

    /**
     * Both arrays are reused on every event: nine floats for the 3x3 rotation matrix, and three
     * for azimuth, pitch and roll in radians.
     */
    private val rotationMatrix = FloatArray(9)
    private val orientation = FloatArray(3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        output = TextView(this).apply {
            id = android.R.id.text1
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // Converts 16 dp to pixels; at a density of 2.0 this gives 32 px on each side.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        setContentView(output)
        title = "Rotation vector"
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        // When the device has no such sensor, this message stays, because onResume then registers
        // nothing.
        output.text = if (rotationVector == null) "No rotation vector sensor on this device" else "Waiting for the sensor…"
    }

    override fun onResume() {
        super.onResume()
        // The UI sampling rate is enough for a text readout.
        rotationVector?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Ignores events from any other sensor type.
        if (event.sensor.type != Sensor.TYPE_ROTATION_VECTOR) return
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        SensorManager.getOrientation(rotationMatrix, orientation)
        val v = event.values
        fun deg(rad: Float) = Math.toDegrees(rad.toDouble())
        // The fourth vector component is printed only when the event carries it, otherwise "-".
        // Angles go from radians to degrees, so π/2 prints as 90.0°. Locale.US keeps a decimal
        // point in every locale.
        output.text = String.format(
            Locale.US,
            "x = %.4f\ny = %.4f\nz = %.4f\nw = %s\n\nazimuth = %.1f°\npitch = %.1f°\nroll = %.1f°\naccuracy = %d",
            v[0], v[1], v[2], if (v.size > 3) String.format(Locale.US, "%.4f", v[3]) else "-",
            deg(orientation[0]), deg(orientation[1]), deg(orientation[2]), event.accuracy
        )
    }

    /**
     * Left empty because each event already shows its own accuracy.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }
}
