// Stand-in for the public IndefinitePagerIndicator view (com.rbrooks.indefinitepagerindicator), which no
// registry here serves: a row of dots, one per page of the attached ViewPager, the current page's
// dot highlighted. Only what the app calls: attachToViewPager.
package com.rbrooks.indefinitepagerindicator

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * The library's view reads dot count, sizes and colours from XML attributes and shows a few dots
 * that scroll and shrink. This stub ignores attrs and draws one dot per page with a fixed 4 dp
 * radius, 8 dp gaps, and fixed grey and orange colours.
 */
class IndefinitePagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager? = null
    private var pageCount = 0
    private var currentPage = 0

    private val density = resources.displayMetrics.density
    private val dotRadius = 4f * density
    private val dotSpacing = 8f * density
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0x88, 0x00) }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x9E, 0x9E, 0x9E) }

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            currentPage = position
            invalidate()
        }
    }

    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() = update()
        override fun onInvalidated() = update()
    }

    private val adapterChangeListener = ViewPager.OnAdapterChangeListener { _, oldAdapter, newAdapter ->
        oldAdapter?.unregisterDataSetObserver(adapterObserver)
        newAdapter?.registerDataSetObserver(adapterObserver)
        update()
    }

    /** Follows [pager]'s page count and current page; null detaches. */
    fun attachToViewPager(pager: ViewPager?) {
        viewPager?.let {
            it.removeOnPageChangeListener(pageListener)
            it.removeOnAdapterChangeListener(adapterChangeListener)
            it.adapter?.unregisterDataSetObserver(adapterObserver)
        }
        viewPager = pager
        pager?.let {
            it.addOnPageChangeListener(pageListener)
            it.addOnAdapterChangeListener(adapterChangeListener)
            it.adapter?.registerDataSetObserver(adapterObserver)
        }
        update()
    }

    private fun update() {
        pageCount = viewPager?.adapter?.count ?: 0
        currentPage = viewPager?.currentItem ?: 0
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (pageCount == 0) 0f else pageCount * 2 * dotRadius + (pageCount - 1) * dotSpacing
        setMeasuredDimension(
            resolveSize((width + paddingLeft + paddingRight).toInt(), widthMeasureSpec),
            resolveSize((2 * dotRadius + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount == 0) return
        val total = pageCount * 2 * dotRadius + (pageCount - 1) * dotSpacing
        var x = (width - total) / 2f + dotRadius
        val y = height / 2f
        for (page in 0 until pageCount) {
            canvas.drawCircle(x, y, dotRadius, if (page == currentPage) selectedPaint else dotPaint)
            x += 2 * dotRadius + dotSpacing
        }
    }
}
