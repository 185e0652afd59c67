// Stand-in for the maker's unpublished net.vallavan.kalmanrx library: a linear Kalman filter.
// Defaults: transition = identity, measurement matrix = identity on the first measureParams states,
// process and measurement noise = identity, state and posterior error covariance = zero.
package net.vallavan.kalmanrx.jkalman

import net.vallavan.kalmanrx.jama.Matrix

@Suppress("PropertyName", "FunctionName")
class JKalman(dynamParams: Int, measureParams: Int) {

    init {
        require(dynamParams > 0 && measureParams > 0) { "Kalman filter: wrong size" }
    }

    private var state_pre = Matrix(dynamParams, 1)
    private var state_post = Matrix(dynamParams, 1)
    var transition_matrix = Matrix(dynamParams, dynamParams).identity()
    private val measurement_matrix = Matrix(measureParams, dynamParams).identity()
    private val process_noise_cov = Matrix(dynamParams, dynamParams).identity()
    private val measurement_noise_cov = Matrix(measureParams, measureParams).identity()
    private var error_cov_pre = Matrix(dynamParams, dynamParams)
    var error_cov_post = Matrix(dynamParams, dynamParams)
    private var gain = Matrix(dynamParams, measureParams)

    /** x' = A·x, P' = A·P·Aᵀ + Q; returns the predicted state. */
    fun Predict(): Matrix {
        state_pre = transition_matrix * state_post
        error_cov_pre = transition_matrix * error_cov_post * transition_matrix.transpose() + process_noise_cov
        return state_pre
    }

    /** K = P'·Hᵀ·(H·P'·Hᵀ + R)⁻¹, x = x' + K·(z − H·x'), P = (I − K·H)·P'; returns the corrected state. */
    fun Correct(measurement: Matrix): Matrix {
        val h = measurement_matrix
        val s = h * error_cov_pre * h.transpose() + measurement_noise_cov
        gain = error_cov_pre * h.transpose() * s.inverse()
        state_post = state_pre + gain * (measurement - h * state_pre)
        error_cov_post = (error_cov_pre.identity() - gain * h) * error_cov_pre
        return state_post
    }
}
