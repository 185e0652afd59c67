// Stand-in for the maker's unpublished 360° player view (com.symevel.threehundredsixtyplayer), whose
// sphere renderer can't be had here: a plain View that shows a window of the equirectangular bitmap
// it is given, turns with a drag (yaw round the full circle, pitch up and down), reports the viewing
// direction in degrees to setOnCameraRotation, and takes screenshots of what it shows.
package com.symevel.threehundredsixtyplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class ThreeHundredSixtyPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Horizontal field of view in degrees. */
    private val fieldOfView = 90f

    @Volatile
    private var bitmap: Bitmap? = null
    private var yaw = 0f
    private var pitch = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var onCameraRotation: ((x: Float, y: Float, z: Float) -> Unit)? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val mainHandler = Handler(Looper.getMainLooper())

    val vrLibrary: VrLibrary? = VrLibrary(Renderer())

    /** Called with (pitch, yaw, roll) in degrees whenever the view turns. */
    fun setOnCameraRotation(listener: ((x: Float, y: Float, z: Float) -> Unit)?) {
        onCameraRotation = listener
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        invalidate()
    }

    /** Loads the panorama from a file or content URI off the main thread. */
    fun setUri(uri: Uri) {
        Thread {
            val decoded = if (uri.scheme == null || uri.scheme == "file") java.io.FileInputStream(uri.path!!).use { BitmapFactory.decodeStream(it) }
            else context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            if (decoded != null) mainHandler.post { setBitmap(decoded) }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawViewport(canvas, width, height)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (width > 0 && height > 0) turnBy(
                    -(event.x - lastX) / width * fieldOfView,
                    (event.y - lastY) / height * verticalFieldOfView(width, height)
                )
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP -> performClick()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /** Turns the view by the given degrees (yaw to the right, pitch up). */
    private fun turnBy(yawDegrees: Float, pitchDegrees: Float) {
        yaw = (yaw + yawDegrees).mod(360f)
        val limit = (90f - verticalFieldOfView(width, height) / 2f).coerceAtLeast(0f)
        pitch = (pitch + pitchDegrees).coerceIn(-limit, limit)
        invalidate()
        onCameraRotation?.invoke(pitch, yaw, 0f)
    }

    private fun verticalFieldOfView(w: Int, h: Int): Float =
        if (w <= 0 || h <= 0) fieldOfView / 2f else (fieldOfView * h / w).coerceAtMost(180f)

    /** Draws the part of the panorama the view looks at onto a canvas of w x h. */
    private fun drawViewport(canvas: Canvas, w: Int, h: Int) {
        canvas.drawColor(Color.DKGRAY)
        val source = bitmap ?: return
        if (w <= 0 || h <= 0) return
        val bw = source.width
        val bh = source.height
        val srcW = bw * fieldOfView / 360f
        val srcH = (bh * verticalFieldOfView(w, h) / 180f).coerceAtMost(bh.toFloat())
        // yaw 0 looks at the middle of the panorama; pitch 0 at the horizon
        val centerX = (yaw / 360f + 0.5f) * bw
        val centerY = ((90f - pitch) / 180f * bh).coerceIn(srcH / 2f, bh - srcH / 2f)
        var left = (centerX - srcW / 2f).mod(bw.toFloat())
        val top = (centerY - srcH / 2f).toInt()
        val bottom = (centerY + srcH / 2f).toInt()
        var drawn = 0f
        // the window may run over the right edge; the rest comes from the left edge
        while (drawn < srcW - 0.5f) {
            val part = minOf(srcW - drawn, bw - left)
            val dstLeft = drawn / srcW * w
            val dstRight = (drawn + part) / srcW * w
            canvas.drawBitmap(
                source,
                Rect(left.toInt(), top, (left + part).toInt().coerceAtMost(bw), bottom),
                RectF(dstLeft, 0f, dstRight, h.toFloat()),
                paint
            )
            drawn += part
            left = 0f
        }
    }

    class VrLibrary(val renderer: Renderer?)

    inner class Renderer {
        /** Hands what the player shows now to [callback] on the main thread. */
        fun takeScreenshot(callback: (Bitmap) -> Unit) {
            val w = if (width > 0) width else 1024
            val h = if (height > 0) height else 512
            val shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            drawViewport(Canvas(shot), w, h)
            mainHandler.post { callback(shot) }
        }
    }
}
