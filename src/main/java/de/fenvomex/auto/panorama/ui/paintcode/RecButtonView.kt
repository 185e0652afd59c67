/*
 * Draws the record button through MainStyleKit and redraws it whenever any of its properties is
 * set.
 */
package de.fenvomex.auto.panorama.ui.paintcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class RecButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val rect = Rect()
    private val rectf = RectF()

    var isActive: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * This starts true and is passed straight to drawRecordButton.
     */
    var isInactive: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * RecordButtonAnimation drives this between 0 and 1 on each tick.
     */
    var recordingScale: Float = 1f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        getDrawingRect(rect)
        rectf.set(rect)
        // The pressed state comes from the View's own isPressed.
        MainStyleKit.drawRecordButton(
            canvas,
            rectf,
            MainStyleKit.ResizingBehavior.AspectFit,
            MainStyleKit.recordFrameColor,
            recordingScale,
            isPressed,
            isInactive
        )
    }
}
