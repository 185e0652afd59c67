// Stand-in for the maker's unpublished com.valmetia.rxsensors library: filters for sensor streams.
package com.valmetia.rxsensors

import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Predicate

object RxSensorFilter {

    /** Keeps events whose accuracy is at least [accuracy] (SensorManager.SENSOR_STATUS_*). */
    @JvmStatic
    fun minAccuracy(accuracy: Int): Predicate<RxSensorEvent> = Predicate { it.accuracy >= accuracy }

    /** For distinctUntilChanged: two events with equal values count as the same. */
    @JvmStatic
    fun uniqueEventValues(): BiPredicate<RxSensorEvent, RxSensorEvent> =
        BiPredicate { a, b -> a.values.contentEquals(b.values) }
}
