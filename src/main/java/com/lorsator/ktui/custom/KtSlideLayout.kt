/*
 * Swipeable row: dragging horizontally scrolls the whole layout so that the menu children, laid
 * out outside the content's bounds, slide into view. onInterceptTouchEvent takes the gesture from
 * the children once it passes the touch slop. onTouchEvent then follows the finger with scrollTo,
 * clamped to the menu width. On release, an OverScroller animates to fully open or fully closed
 * through computeScroll. downX, lastX and dragging are shared between the two touch methods.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.OverScroller
import kotlin.math.abs

/**
 * Swipe-to-reveal row: the first child is the content, the other children are the menu laid out
 * beyond its right edge (leftSwipe, revealed by swiping left) or its left edge.
 */
open class KtSlideLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var isAlphaClick = false
        set(value) {
            field = value
            // Being clickable lets the layout receive the pressed state that dispatchSetPressed
            // turns into 0.75 alpha.
            isClickable = value
        }

    var leftSwipe = true
    var swipeEnable = true

    private val scroller = OverScroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false

    /**
     * Sum of the measured widths of all children after the first; this bounds the scroll. Menus of
     * 80 and 120 px give 200.
     */
    private val menuWidth: Int
        get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (childCount == 0) return
        val content = getChildAt(0)
        // The content keeps its measured size at the top-left padding; child margins and gravity
        // are not used here.
        content.layout(paddingLeft, paddingTop, paddingLeft + content.measuredWidth, paddingTop + content.measuredHeight)
        // Menus chain outward from the content's edge: rightwards from its right edge for
        // leftSwipe, leftwards from its left edge otherwise. They start outside the view and show
        // only when it is scrolled.
        var x = if (leftSwipe) content.right else content.left
        for (i in 1 until childCount) {
            val v = getChildAt(i)
            if (leftSwipe) {
                v.layout(x, paddingTop, x + v.measuredWidth, paddingTop + v.measuredHeight)
                x += v.measuredWidth
            } else {
                v.layout(x - v.measuredWidth, paddingTop, x, paddingTop + v.measuredHeight)
                x -= v.measuredWidth
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable) return super.onInterceptTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = false
                // A new touch stops any running open or close animation, so the drag starts from
                // the current offset.
                scroller.abortAnimation()
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                lastX = ev.x
                // This keeps a scrolling parent, such as a list, from taking the rest of the
                // horizontal gesture.
                parent?.requestDisallowInterceptTouchEvent(true)
                // Intercepting sends CANCEL to the child and sends the rest of the gesture to
                // onTouchEvent, which continues from lastX.
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                // super still sees DOWN, so pressed state and clicks work when no child takes the
                // touch.
                super.onTouchEvent(ev)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(ev.x - downX) > touchSlop) dragging = true
                if (dragging) {
                    val range = menuWidth
                    // A finger moving left increases scrollX: moving from lastX 300 to 280 adds
                    // 20. The result is clamped to 0..menuWidth for leftSwipe and to -menuWidth..0
                    // otherwise.
                    val x = scrollX + (lastX - ev.x).toInt()
                    scrollTo(if (leftSwipe) x.coerceIn(0, range) else x.coerceIn(-range, 0), 0)
                    lastX = ev.x
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // Opens fully past half the menu width, otherwise closes.
                val range = menuWidth
                // With a 200 px menu, releasing at scrollX 120 animates to 200, while releasing at
                // 90 animates to 0.
                smoothTo(if (abs(scrollX) > range / 2) (if (leftSwipe) range else -range) else 0)
                return true
            }
        }
        // A tap without dragging falls through to FrameLayout, so click handling still works.
        return super.onTouchEvent(ev)
    }

    private fun smoothTo(x: Int) {
        // Animates over 200 ms from the current offset. Invalidating makes the framework call
        // computeScroll on each frame.
        scroller.startScroll(scrollX, 0, x - scrollX, 0, 200)
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        // Each frame applies the scroller's current offset and requests another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            // isEnabled is checked as well, so a disabled row stays dim after release.
            alpha = if (!pressed && isEnabled) 1.0f else 0.75f
        }
        super.dispatchSetPressed(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        if (isAlphaClick) {
            alpha = if (enabled) 1.0f else 0.75f
        }
        super.setEnabled(enabled)
    }
}
