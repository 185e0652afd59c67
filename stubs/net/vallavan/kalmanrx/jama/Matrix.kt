// Stand-in for the maker's unpublished net.vallavan.kalmanrx library: a small dense matrix of doubles
// with what the Kalman filter needs.
package net.vallavan.kalmanrx.jama

import kotlin.math.abs

/**
 * Keeps a rows-by-cols grid of doubles; transpose, plus, minus, times and inverse each return a
 * new matrix and leave the receiver unchanged, and mismatched sizes fail with
 * IllegalArgumentException. inverse runs Gauss-Jordan with partial pivoting on an n×2n copy and
 * throws RuntimeException when a pivot falls below 1e-300.
 */
class Matrix(private val rows: Int, private val cols: Int) {

    private val a = Array(rows) { DoubleArray(cols) }

    constructor(values: Array<DoubleArray>) : this(values.size, values.firstOrNull()?.size ?: 0) {
        for (i in 0 until rows) {
            require(values[i].size == cols) { "All rows must have the same length" }
            values[i].copyInto(a[i])
        }
    }

    operator fun get(i: Int, j: Int): Double = a[i][j]

    operator fun set(i: Int, j: Int, v: Double) {
        a[i][j] = v
    }

    /** An identity matrix of this matrix's size (ones on the diagonal, zeros elsewhere). */
    fun identity(): Matrix = Matrix(rows, cols).also { m ->
        for (i in 0 until minOf(rows, cols)) m[i, i] = 1.0
    }

    internal fun transpose(): Matrix = Matrix(cols, rows).also { m ->
        for (i in 0 until rows) for (j in 0 until cols) m[j, i] = a[i][j]
    }

    internal operator fun plus(b: Matrix): Matrix = combine(b) { x, y -> x + y }

    internal operator fun minus(b: Matrix): Matrix = combine(b) { x, y -> x - y }

    internal operator fun times(b: Matrix): Matrix {
        require(cols == b.rows) { "Matrix inner dimensions must agree" }
        return Matrix(rows, b.cols).also { m ->
            for (i in 0 until rows) for (j in 0 until b.cols) {
                var s = 0.0
                for (k in 0 until cols) s += a[i][k] * b[k, j]
                m[i, j] = s
            }
        }
    }

    /** The inverse of a square matrix (Gauss-Jordan with partial pivoting). */
    internal fun inverse(): Matrix {
        require(rows == cols) { "Matrix must be square" }
        val n = rows
        val w = Array(n) { i -> DoubleArray(2 * n) { j -> if (j < n) a[i][j] else if (j - n == i) 1.0 else 0.0 } }
        for (c in 0 until n) {
            val p = (c until n).maxByOrNull { abs(w[it][c]) }!!
            if (abs(w[p][c]) < 1e-300) throw RuntimeException("Matrix is singular")
            val t = w[p]; w[p] = w[c]; w[c] = t
            val d = w[c][c]
            for (j in 0 until 2 * n) w[c][j] /= d
            for (r in 0 until n) if (r != c) {
                val f = w[r][c]
                if (f != 0.0) for (j in 0 until 2 * n) w[r][j] -= f * w[c][j]
            }
        }
        return Matrix(n, n).also { m -> for (i in 0 until n) for (j in 0 until n) m[i, j] = w[i][j + n] }
    }

    private fun combine(b: Matrix, op: (Double, Double) -> Double): Matrix {
        require(rows == b.rows && cols == b.cols) { "Matrix dimensions must agree" }
        return Matrix(rows, cols).also { m ->
            for (i in 0 until rows) for (j in 0 until cols) m[i, j] = op(a[i][j], b[i, j])
        }
    }
}
