// Stand-in for the maker's unpublished com.valmetia.rxsensors library: sensor events as an RxJava 2
// Flowable. A listener is registered on subscribe and unregistered on cancel; a missing sensor fails
// the stream with SensorNotFoundException. No backpressure strategy of its own: callers add one.
package com.valmetia.rxsensors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.valmetia.rxsensors.exceptions.SensorNotFoundException
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

object RxSensor {

    @JvmStatic
    fun sensorEvent(context: Context?, sensorType: Int, samplingPeriodUs: Int): Flowable<RxSensorEvent> =
        Flowable.create({ emitter ->
            val manager = context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            val sensor = manager?.getDefaultSensor(sensorType)
            if (manager == null || sensor == null) {
                emitter.onError(SensorNotFoundException())
                return@create
            }
            val listener = object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent) {
                    emitter.onNext(RxSensorEvent(event))
                }

                override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit
            }
            manager.registerListener(listener, sensor, samplingPeriodUs)
            emitter.setCancellable { manager.unregisterListener(listener, sensor) }
        }, BackpressureStrategy.MISSING)
}
