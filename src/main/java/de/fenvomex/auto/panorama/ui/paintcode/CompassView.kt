/*
 * Tracks how far the user has turned since a first heading and draws that progress as a compass
 * with one arc for each turning sense. Headings go into setAzimuth. It wraps the heading delta,
 * updates the walk direction and advances angle. It then adds the change of the north-adjusted
 * angle to realDiffAngle, signed by that direction. setDrawingAngles turns realDiffAngle into the
 * two arc angles and fires the callbacks. invalidate then leads to onDraw, which draws through the
 * perspective matrix built in onSizeChanged. reset clears the state, so the next heading starts a
 * new measurement.
 */
package de.fenvomex.auto.panorama.ui.paintcode

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.symevel.android.core.extensions.clamp
import de.fenvomex.auto.panorama.R
import kotlin.math.roundToInt
import net.vallavan.logger.logv

class CompassView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val MIN = 0.0
        const val MAX = 360.0
        /**
         * realDiffAngle must pass plus or minus 5 degrees before any arc is drawn or any callback
         * from setDrawingAngles fires.
         */
        private const val minAzimuthTolerance = 5f
        /**
         * A delta below 0.3, including a small positive one, still counts as CounterClockwise for
         * the thresholded direction.
         */
        private const val walkingDirectionThreshold = 0.3f
    }

    /**
     * Accumulates the wrapped heading deltas without wrapping the sum, so it can leave 0..360. It
     * starts from the XML attribute.
     */
    var angle: Float = 0f

    /**
     * A stored 0 means no previous value, so diffWithAdjustedNorthAngle returns 0 for that call.
     */
    private var lastNorthAdjustedAngle = 0f

    /**
     * Grows while deltas are negative (CounterClockwise) and shrinks while they are zero or
     * positive.
     */
    var realDiffAngle = 0.0f
    /**
     * Maps the view onto a trapezoid; set in onSizeChanged and applied in onDraw.
     */
    private val compassMatrix = Matrix()
    private val drawingRect = Rect()
    private val drawingRectFloat = RectF()

    private val startColor = MainStyleKit.compassProgressColorNeutral
    private val endColor = MainStyleKit.compassProgressColorReached
    private val argbEvaluator: ArgbEvaluator by lazy { ArgbEvaluator() }

    private val fraction: Float
        get() = realDiffAngle / 360f

    private val color: Int
        get() = if (realDiffAngle < 0f)
            MainStyleKit.compassProgressColorClockwise
        else
            argbEvaluator.evaluate(fraction, startColor, endColor) as Int

    private var maxAngleCounterClockwise = 0f

    // negative infinity marks a compass that has not received its first heading yet
    private var firstHeading: Float = Float.NEGATIVE_INFINITY

    private var currentWalkDirection = Direction.CounterClockwise
    private var currentWalkDirectionWithThreshold = Direction.CounterClockwise

    /**
     * setDrawingAngles sets at most one of these two to a nonzero value.
     */
    var angleCounterClockwise: Float = 0f
    var angleClockwise: Float = 0f

    private var lastHeading = 0f
    /**
     * Holds the last rounded value sent, so onRotationAngleChanged fires only when that value
     * changes.
     */
    private var lastDelegatedRotationAngle: Int = 0

    var onReached360Degrees: (() -> Unit)? = null
    var onRotationAngleChanged: ((Int) -> Unit)? = null
    var onWalkDirectionChanged: ((Direction) -> Unit)? = null

    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CompassView, defStyleAttr, 0)
        angle = styledAttributes.getFloat(R.styleable.CompassView_angle, 0f)
        styledAttributes.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        getDrawingRect(drawingRect)
        drawingRectFloat.set(drawingRect)
        // The perspective matrix must be applied before drawing so the whole compass is warped.
        canvas.concat(compassMatrix)
        // The arcs are clamped so neither passes a full circle.
        MainStyleKit.drawCompass(
            canvas,
            drawingRectFloat,
            MainStyleKit.ResizingBehavior.AspectFit,
            color,
            angle,
            angleCounterClockwise.clamp(-360F, 360F),
            angleClockwise.clamp(-360F, 360F)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The corners are taken in order: top-left, bottom-left, bottom-right, top-right.
        val src = floatArrayOf(0F, 0F, 0F, height.toFloat(), width.toFloat(), height.toFloat(), width.toFloat(), 0F)
        // The top corners move inward and down. In a 100x100 view they go to (20,20) and (80,20),
        // while the bottom corners stay in place.
        val dst = floatArrayOf(
            (width * 0.2).toFloat(), (height * 0.2).toFloat(),
            0F, height.toFloat(),
            width.toFloat(), height.toFloat(),
            (width * 0.8).toFloat(), (height * 0.2).toFloat()
        )

        // Four point pairs define a full perspective mapping.
        compassMatrix.setPolyToPoly(src, 0, dst, 0, 4)
    }

    /**
     * Signals the view that the orientation has changed and an update should be made.
     * The view knows how to handle the delta value so we do not need to handle the
     * azimuth ourselves.
     *
     * @param azimuth current heading in degrees
     * @param onUpdate receives the rounded accumulated rotation angle
     */
    fun setAzimuth(azimuth: Float, onUpdate: ((Int) -> Unit)? = null) {
        // The delta is taken and lastHeading is stored before the first-heading check, so the
        // first reading becomes the base for the next delta. The delta is wrapped into -180..180,
        // so a step across the sensor's ±180 (or 0/360) seam counts as the short way round.
        val diffToLastHeading = (azimuth - lastHeading + 540f) % 360f - 180f
        lastHeading = azimuth

        // initialize compass
        if (firstHeading == Float.NEGATIVE_INFINITY) {
            // The first reading only sets the base: nothing is accumulated or drawn.
            firstHeading = azimuth
            return
        }

        // This must run before realDiffAngle is updated, because it picks the sign of the added
        // degrees.
        updateDirection(diffToLastHeading)

        // Thanks to the wrap, a step from 350 to 10 adds 20 here, not -340.
        angle += diffToLastHeading

        // This is an unsigned magnitude; the direction above supplies the sign.
        var degree = diffWithAdjustedNorthAngle()
        realDiffAngle += when (currentWalkDirection) {
            Direction.CounterClockwise -> degree
            Direction.Clockwise -> degree * -1
        }

        setDrawingAngles()

        // onUpdate gets the rounded progress on every call, even inside the tolerance band.
        onUpdate?.invoke(realDiffAngle.roundToInt())

        logv("realDiffAngle=$realDiffAngle " +
                "angle=$angle " +
                "angleCounterClockwise=$angleCounterClockwise " +
                "angleClockwise=$angleClockwise " +
                "fraction=$fraction " +
                "currentWalkDirection=$currentWalkDirection " +
                "currentWalkDirectionWithThreshold=$currentWalkDirectionWithThreshold"
        )
        invalidate()
    }

    private fun updateDirection(diffToLastHeading: Float) {
        // A delta of exactly zero counts as Clockwise.
        currentWalkDirection = if (diffToLastHeading < 0f) Direction.CounterClockwise else Direction.Clockwise
        // A delta of 0.2 gives Clockwise above but CounterClockwise here.
        currentWalkDirectionWithThreshold =
                if (diffToLastHeading < walkingDirectionThreshold) Direction.CounterClockwise else Direction.Clockwise
    }

    /**
     * Returns the absolute change of the north adjusted angle since the last call,
     * taking the wrap-around between 0 and 360 degree into account.
     */
    private fun diffWithAdjustedNorthAngle(): Float {
        val diff: Float
        // Crossing north downward: going from 5 to 355 gives 360 - 355 + 5 = 10.
        if (lastNorthAdjustedAngle > 0F && lastNorthAdjustedAngle < 10F
            && adjustedNorthAngle < 360F && adjustedNorthAngle > 350F
        ) {
            diff = Math.abs(360F - adjustedNorthAngle + lastNorthAdjustedAngle)
        } else if (lastNorthAdjustedAngle > 350F && lastNorthAdjustedAngle < 360F
            && adjustedNorthAngle < 10F && adjustedNorthAngle > 0F
        ) {
            // Crossing north upward: going from 355 to 5 gives 360 - 355 + 5 = 10.
            diff = Math.abs(360F - lastNorthAdjustedAngle + adjustedNorthAngle)
        } else {
            // A stored 0 counts as no previous value, so the first call after start or reset
            // yields 0.
            if (lastNorthAdjustedAngle != 0f) {
                diff = Math.abs(lastNorthAdjustedAngle - adjustedNorthAngle)
            } else {
                diff = 0f
            }
        }

        // The angle is stored so the next call measures from here.
        lastNorthAdjustedAngle = adjustedNorthAngle

        return diff
    }

    private val adjustedNorthAngle: Float
        get() = if (angle < 0) -angle else 360F - angle

    private fun setDrawingAngles() {
        // Progress above +5 goes only to the counterclockwise arc.
        if (realDiffAngle > minAzimuthTolerance) {
            angleCounterClockwise = realDiffAngle
            maxAngleCounterClockwise = maxAngleCounterClockwise.coerceAtLeast(angleCounterClockwise)
            angleClockwise = 0f

            val rotationAngle = realDiffAngle.roundToInt()
            if (rotationAngle != lastDelegatedRotationAngle) {
                onRotationAngleChanged?.invoke(rotationAngle)
                lastDelegatedRotationAngle = rotationAngle
            }

            // This fires on every update while progress stays above 360, not just once.
            if (realDiffAngle > 360F) {
                onReached360Degrees?.invoke()
            }

        } else if (realDiffAngle < -minAzimuthTolerance) {
            // Progress below -5 goes only to the clockwise arc, and the thresholded direction is
            // reported on each such update.
            angleCounterClockwise = 0f
            angleClockwise = realDiffAngle

            onWalkDirectionChanged?.invoke(currentWalkDirectionWithThreshold)
        } else {
            // Inside the plus or minus 5 band, no arc is drawn.
            angleCounterClockwise = 0f
            angleClockwise = 0f
        }
    }

    /**
     * resets the realDiffAngle; the next heading becomes the new first heading
     */
    fun reset() {
        // With this marker back, the next setAzimuth only sets the base heading again.
        firstHeading = Float.NEGATIVE_INFINITY
        angleCounterClockwise = 0f
        angleClockwise = 0f
        angle = 0f
        lastHeading = 0f
        realDiffAngle = 0f
        lastNorthAdjustedAngle = 0f
        maxAngleCounterClockwise = 0f
    }
}
