package de.fenvomex.auto.panorama.ui.outer.outerCamera

import io.reactivex.Observable

import net.vallavan.kalmanrx.jama.Matrix
import net.vallavan.kalmanrx.jkalman.JKalman

fun createKalmanObservableFrom(observable: Observable<FloatArray>): Observable<FloatArray> {

    // kalman filter with 6 state values and 3 measured values
    val kalman = JKalman(6, 3)
    val m = Matrix(3, 1) // measurement [x] [y] [z]
    // Rows 0-2 add states 3-5 to states 0-2 each step, e.g. a state value 2.0 with a partner of
    // 0.5 predicts 2.5.
    kalman.transition_matrix = Matrix(
            arrayOf(
                    doubleArrayOf(1.0, 0.0, 0.0, 1.0, 0.0, 0.0),
                    doubleArrayOf(0.0, 1.0, 0.0, 0.0, 1.0, 0.0),
                    doubleArrayOf(0.0, 0.0, 1.0, 0.0, 0.0, 1.0),
                    doubleArrayOf(0.0, 0.0, 0.0, 1.0, 0.0, 0.0),
                    doubleArrayOf(0.0, 0.0, 0.0, 0.0, 1.0, 0.0),
                    doubleArrayOf(0.0, 0.0, 0.0, 0.0, 0.0, 1.0)))
    // The posterior error covariance starts as identity.
    kalman.error_cov_post = kalman.error_cov_post.identity()
    // reused output buffer for the filtered values
    val updated = FloatArray(3)

    // The filter and buffers live outside create, so every subscriber shares one filter state.
    return Observable.create { emitter ->
        if (emitter.isDisposed)
            return@create

        // Disposing the returned observable disposes this subscription to the source.
        emitter.setDisposable(observable.subscribe({ sensorAccelerometerValues ->

            m.set(0, 0, sensorAccelerometerValues[0].toDouble())
            m.set(1, 0, sensorAccelerometerValues[1].toDouble())
            m.set(2, 0, sensorAccelerometerValues[2].toDouble())

            // Predict
            kalman.Predict()

            //  Correct measurement matrix
            val corrected = kalman.Correct(m)

            // Extract updated values
            updated[0] = corrected.get(0, 0).toFloat()
            updated[1] = corrected.get(1, 0).toFloat()
            updated[2] = corrected.get(2, 0).toFloat()

            // The same array instance is emitted every time, so receivers must copy it before the
            // next value overwrites it.
            emitter.onNext(updated)

        }, { error -> emitter.onError(error) }))
    }
}
