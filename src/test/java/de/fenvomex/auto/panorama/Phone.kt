package de.fenvomex.auto.panorama

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.CamcorderProfile
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSensor
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The phone's parts that Robolectric leaves out, for the start and the tests: a back camera with a
 * 720p recording profile, the motion sensors the exterior recording needs, the display surface a
 * shown SurfaceView gets, and the sensor readings of the phone held in a pose.
 */
object Phone {
    private val sensorTypes = mapOf(
        Sensor.TYPE_ACCELEROMETER to PackageManager.FEATURE_SENSOR_ACCELEROMETER,
        Sensor.TYPE_MAGNETIC_FIELD to PackageManager.FEATURE_SENSOR_COMPASS,
        Sensor.TYPE_GYROSCOPE to PackageManager.FEATURE_SENSOR_GYROSCOPE,
        Sensor.TYPE_ROTATION_VECTOR to null
    )

    /** Adds the camera and the sensors (once per application). */
    fun setUp(app: Application) {
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        if (sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).isNotEmpty()) return
        sensorTypes.forEach { (type, feature) ->
            sensors.addSensor(ShadowSensor.newInstance(type))
            feature?.let { shadowOf(app.packageManager).setSystemFeature(it, true) }
        }
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        listOf(CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_LOW).forEach {
            ShadowCamcorderProfile.addProfile(0, it, ShadowCamcorderProfile.createProfile(
                30, it, 2, 2, 2_000_000, 30, 1280, 720, 3, 96_000, 44_100, 1))
        }
    }

    /** What Android does when a SurfaceView is shown: its surface becomes available. */
    fun showSurfaces(root: View) {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        all(root).filterIsInstance<SurfaceView>().filter { it.isAttachedToWindow && it.tag != Phone }.forEach {
            it.tag = Phone
            shadowOf(it).fakeSurfaceHolder.emitSurfaceChanged(PixelFormat.RGBA_8888, maxOf(it.width, 1), maxOf(it.height, 1))
        }
    }

    /**
     * Sends the readings of the phone held at [azimuth] (compass heading), [pitch] and [roll], in
     * degrees as SensorManager.getOrientation gives them: gravity, the earth's field and the rotation vector.
     */
    fun pose(app: Application, azimuth: Float, pitch: Float, roll: Float) {
        val manager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val (a, p, r) = listOf(azimuth, pitch, roll).map { Math.toRadians(it.toDouble()) }
        // Device to world (x east, y north, z up): Rz(azimuth) · Rx(pitch) · Ry(roll).
        val z = arrayOf(doubleArrayOf(cos(a), sin(a), 0.0), doubleArrayOf(-sin(a), cos(a), 0.0), doubleArrayOf(0.0, 0.0, 1.0))
        val x = arrayOf(doubleArrayOf(1.0, 0.0, 0.0), doubleArrayOf(0.0, cos(p), sin(p)), doubleArrayOf(0.0, -sin(p), cos(p)))
        val y = arrayOf(doubleArrayOf(cos(r), 0.0, sin(r)), doubleArrayOf(0.0, 1.0, 0.0), doubleArrayOf(-sin(r), 0.0, cos(r)))
        fun mul(m: Array<DoubleArray>, n: Array<DoubleArray>) = Array(3) { i -> DoubleArray(3) { j -> (0..2).sumOf { m[i][it] * n[it][j] } } }
        val m = mul(mul(z, x), y)
        fun toDevice(world: DoubleArray) = FloatArray(3) { j -> (0..2).sumOf { m[it][j] * world[it] }.toFloat() }
        send(manager, Sensor.TYPE_ACCELEROMETER, toDevice(doubleArrayOf(0.0, 0.0, 9.81)))
        send(manager, Sensor.TYPE_MAGNETIC_FIELD, toDevice(doubleArrayOf(0.0, 20.0, -40.0)))
        send(manager, Sensor.TYPE_ROTATION_VECTOR, quaternion(m))
    }

    private fun quaternion(m: Array<DoubleArray>): FloatArray {
        val t = m[0][0] + m[1][1] + m[2][2]
        val q = when {
            t > 0 -> (sqrt(t + 1) * 2).let { s -> doubleArrayOf((m[2][1] - m[1][2]) / s, (m[0][2] - m[2][0]) / s, (m[1][0] - m[0][1]) / s, s / 4) }
            m[0][0] > m[1][1] && m[0][0] > m[2][2] -> (sqrt(1 + m[0][0] - m[1][1] - m[2][2]) * 2).let { s ->
                doubleArrayOf(s / 4, (m[0][1] + m[1][0]) / s, (m[0][2] + m[2][0]) / s, (m[2][1] - m[1][2]) / s) }
            m[1][1] > m[2][2] -> (sqrt(1 + m[1][1] - m[0][0] - m[2][2]) * 2).let { s ->
                doubleArrayOf((m[0][1] + m[1][0]) / s, s / 4, (m[1][2] + m[2][1]) / s, (m[0][2] - m[2][0]) / s) }
            else -> (sqrt(1 + m[2][2] - m[0][0] - m[1][1]) * 2).let { s ->
                doubleArrayOf((m[0][2] + m[2][0]) / s, (m[1][2] + m[2][1]) / s, s / 4, (m[1][0] - m[0][1]) / s) }
        }
        return FloatArray(4) { q[it].toFloat() }
    }

    private fun send(manager: SensorManager, type: Int, values: FloatArray) {
        val sensor = manager.getDefaultSensor(type) ?: return
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
            .setValues(values).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
            .setTimestamp(System.nanoTime()).build(), sensor)
    }
}
