package de.fenvomex.auto.panorama.ui.paintcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * Drawing kit of the recording widgets. Each drawing is one plain solid shape whose colour tells
 * its state; it is laid into the target rect by [ResizingBehavior] from a square design frame.
 */
object MainStyleKit {

    enum class ResizingBehavior {
        AspectFit, // the design frame fits inside the target, centred
        AspectFill // the design frame covers the target, centred
    }

    // Compass progress: neutral at the start, reached when the full turn is done, and the colour
    // for walking the wrong (clockwise) way.
    val compassProgressColorNeutral: Int = Color.rgb(158, 158, 158)
    val compassProgressColorReached: Int = Color.rgb(67, 160, 71)
    val compassProgressColorClockwise: Int = Color.rgb(229, 57, 53)

    // Vertical tilt: level, nearly off level, off level
    val tiltControlXAxisColorNeutral: Int = Color.rgb(67, 160, 71)
    val tiltControlXAxisColorWarning: Int = Color.rgb(251, 192, 45)
    val tiltControlXAxisColorError: Int = Color.rgb(229, 57, 53)

    val recordFrameColor: Int = Color.rgb(229, 57, 53)
    private val recordPressedColor: Int = Color.rgb(136, 14, 79)
    private val recordInactiveColor: Int = Color.rgb(117, 117, 117)
    private val tiltbarColor: Int = Color.rgb(30, 136, 229)
    private val logoPlaceholderColor: Int = Color.rgb(189, 189, 189)

    private const val DESIGN_SIZE = 100f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val frame = RectF()

    /**
     * A solid disc in [color]; [color] carries the progress (see CompassView). The angles are
     * accepted for the caller's shape of call.
     */
    @Suppress("UNUSED_PARAMETER")
    fun drawCompass(
        canvas: Canvas, targetFrame: RectF, resizing: ResizingBehavior, color: Int,
        angle: Float, angleCounterClockwise: Float, angleClockwise: Float
    ) = draw(canvas, targetFrame, resizing) {
        paint.color = color
        canvas.drawCircle(50f, 50f, 45f, paint)
    }

    /**
     * A solid horizontal bar, turned by [angle] degrees about the centre.
     */
    @Suppress("UNUSED_PARAMETER")
    fun drawTiltbar(canvas: Canvas, context: Context, targetFrame: RectF, resizing: ResizingBehavior, angle: Float) =
        draw(canvas, targetFrame, resizing) {
            paint.color = tiltbarColor
            canvas.rotate(angle, 50f, 50f)
            canvas.drawRect(5f, 46f, 95f, 54f, paint)
        }

    /**
     * A solid bar in [color], turned by [angle] degrees about the centre (180 is level).
     */
    fun drawTiltControlXAxis(canvas: Canvas, targetFrame: RectF, resizing: ResizingBehavior, color: Int, angle: Float) =
        draw(canvas, targetFrame, resizing) {
            paint.color = color
            canvas.rotate(angle, 50f, 50f)
            canvas.drawRect(46f, 5f, 54f, 95f, paint)
        }

    /**
     * A solid disc scaled by [recordingScale]: grey while inactive, dark while pressed, otherwise
     * [frameColor].
     */
    fun drawRecordButton(
        canvas: Canvas, targetFrame: RectF, resizing: ResizingBehavior, frameColor: Int,
        recordingScale: Float, isPressed: Boolean, isInactive: Boolean
    ) = draw(canvas, targetFrame, resizing) {
        paint.color = when {
            isInactive -> recordInactiveColor
            isPressed -> recordPressedColor
            else -> frameColor
        }
        canvas.drawCircle(50f, 50f, 45f * recordingScale.coerceIn(0f, 1f), paint)
    }

    /**
     * A square bitmap holding one solid rounded square, shown where no logo is set.
     */
    fun imageOfLogoPlaceholder(): Bitmap {
        val bitmap = Bitmap.createBitmap(DESIGN_SIZE.toInt(), DESIGN_SIZE.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        paint.color = logoPlaceholderColor
        canvas.drawRoundRect(RectF(10f, 10f, 90f, 90f), 8f, 8f, paint)
        return bitmap
    }

    /**
     * Runs [drawing] in the 100x100 design frame, mapped onto [targetFrame].
     */
    private inline fun draw(canvas: Canvas, targetFrame: RectF, resizing: ResizingBehavior, drawing: () -> Unit) {
        if (targetFrame.width() <= 0f || targetFrame.height() <= 0f) return
        resize(resizing, targetFrame, frame)
        canvas.save()
        canvas.translate(frame.left, frame.top)
        canvas.scale(frame.width() / DESIGN_SIZE, frame.height() / DESIGN_SIZE)
        drawing()
        canvas.restore()
    }

    private fun resize(resizing: ResizingBehavior, target: RectF, result: RectF) {
        val fit = minOf(target.width(), target.height())
        val fill = maxOf(target.width(), target.height())
        val (w, h) = when (resizing) {
            ResizingBehavior.AspectFit -> fit to fit
            ResizingBehavior.AspectFill -> fill to fill
        }
        result.set(
            target.centerX() - w / 2f, target.centerY() - h / 2f,
            target.centerX() + w / 2f, target.centerY() + h / 2f
        )
    }
}
