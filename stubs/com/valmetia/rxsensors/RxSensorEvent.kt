// Stand-in for the maker's unpublished com.valmetia.rxsensors library: a copy of one
// android.hardware.SensorEvent (the framework reuses its event objects, so they are copied).
package com.valmetia.rxsensors

import android.hardware.Sensor
import android.hardware.SensorEvent

class RxSensorEvent(
    val sensor: Sensor?,
    val accuracy: Int,
    val timestamp: Long,
    val values: FloatArray
) {
    constructor(event: SensorEvent) : this(event.sensor, event.accuracy, event.timestamp, event.values.copyOf())

    override fun toString() = "RxSensorEvent(type=${sensor?.type}, accuracy=$accuracy, timestamp=$timestamp, values=${values.contentToString()})"
}
