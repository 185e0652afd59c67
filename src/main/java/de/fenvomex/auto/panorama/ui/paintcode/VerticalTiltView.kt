/*
 * Draws a tilt x-axis indicator through MainStyleKit, rotated by angle plus a fixed offset and
 * coloured by how far the absolute angle is from 180. Setting angle schedules a redraw. Each
 * onDraw also updates xAxisColorState so other code can read whether the warning colour was used.
 * The starting angle comes from the CompassView angle attribute.
 */
package de.fenvomex.auto.panorama.ui.paintcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import de.fenvomex.auto.panorama.R

class VerticalTiltView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var angle: Float = 0f
        set(value) {
            field = value
            // Without invalidate a new angle would show only on the next unrelated redraw.
            invalidate()
        }

    val tolerance = 25f
    var xAxisColorState: XAxisColorStates = XAxisColorStates.Neutral
    private val drawingOffset = 5f

    companion object {
        const val MIN = 0.0
        const val MAX = 360.0
    }

    init {

        // Load attributes
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.CompassView, defStyleAttr, 0
        )
        angle = a.getFloat(R.styleable.CompassView_angle, 0f)
        a.recycle()
    }

    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private val drawingRect = Rect()
    private val drawingRectFloat = RectF()

    /**
     * Bands overlap at 177 and 183, and the first matching branch wins. For example, -180.5 gives
     * 180.5, which is neutral; 177 is warning; 183 is neutral; 190 is the error colour.
     */
    private fun getColor(): Int {
        val absoluteAngle = Math.abs(angle)
        return if (absoluteAngle in 176f..177f) {
            MainStyleKit.tiltControlXAxisColorWarning
        } else if (absoluteAngle in 177f..183f) {
            MainStyleKit.tiltControlXAxisColorNeutral
        } else if (absoluteAngle in 183f..184f) {
            MainStyleKit.tiltControlXAxisColorWarning
        } else MainStyleKit.tiltControlXAxisColorError
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        getDrawingRect(drawingRect)
        drawingRectFloat.set(drawingRect)

        // Only the warning band sets Warning; both the neutral and the error colours leave the
        // state at Neutral.
        if (getColor() == MainStyleKit.tiltControlXAxisColorWarning) {
            xAxisColorState = XAxisColorStates.Warning
        } else {
            xAxisColorState = XAxisColorStates.Neutral
        }

        // drawingOffset shifts the drawn rotation, so angle 0 is drawn at 5.
        MainStyleKit.drawTiltControlXAxis(canvas, drawingRectFloat, MainStyleKit.ResizingBehavior.AspectFill, getColor(), angle + drawingOffset)
    }
}
