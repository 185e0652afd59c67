/*
 * Player view that also passes single-pointer touches to an optional extra view before its own
 * handling.
 */
package de.fenvomex.auto.panorama.ui.outer.outerPreview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.google.android.exoplayer2.ui.PlayerView

class ExoPlayerView : PlayerView {


    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Set by the owner; while it is null, touches are not forwarded.
     */
    internal var view: View? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // The forwarded view's result is ignored, so the return value always comes from super.
        return if ((event?.pointerCount ?: 0) <= 1) {
            view?.onTouchEvent(event)
            super.onTouchEvent(event)
        } else {
            super.onTouchEvent(event)
        }
    }
}
