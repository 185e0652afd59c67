// Stand-in for the maker's unpublished com.valmetia.rxsensors library: transformers for sensor streams.
package com.valmetia.rxsensors

import io.reactivex.FlowableTransformer

object RxSensorTransformer {

    /**
     * Low-pass filter on values[1]: each output is previous + factor * (new - previous), so a small
     * [factor] smooths more. The first event passes unchanged; later events change in place.
     */
    @JvmStatic
    fun lowPassFilterY(factor: Float): FlowableTransformer<RxSensorEvent, RxSensorEvent> =
        FlowableTransformer { upstream ->
            upstream.scan { previous, next ->
                next.values[1] = previous.values[1] + factor * (next.values[1] - previous.values[1])
                next
            }
        }
}
