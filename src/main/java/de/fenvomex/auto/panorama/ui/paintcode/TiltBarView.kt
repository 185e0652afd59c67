/*
 * Draws a tilt bar through MainStyleKit for the current angle and redraws it whenever that angle
 * is set.
 */
package de.fenvomex.auto.panorama.ui.paintcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import de.fenvomex.auto.panorama.R

class TiltBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The setter's invalidate makes any new angle appear on the next frame.
     */
    var angle: Float = 0f
        set(value) { field = value; invalidate() }
    private val drawingRect = Rect()
    private val drawingRectFloat = RectF()

    companion object {
        const val MIN = 0.0
        const val MAX = 360.0
    }

    init {
        // The initial angle is read from the CompassView styleable attributes, the same ones
        // CompassView reads.
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CompassView, defStyleAttr, 0)
        angle = styledAttributes.getFloat(R.styleable.CompassView_angle, 0f)

        styledAttributes.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        getDrawingRect(drawingRect)
        drawingRectFloat.set(drawingRect)
        // Unlike the other views, this draw call also receives the context.
        MainStyleKit.drawTiltbar(
            canvas,
            context,
            drawingRectFloat,
            MainStyleKit.ResizingBehavior.AspectFit,
            angle
        )
    }
}
