/*
 * Extends HorizontalScrollView with an optional KtCornerProvider outline, press dimming, a scroll
 * callback and a width cap, all configurable from the KtHorizontalScrollView XML attributes.
 * initXML applies only the attributes present and recycles the TypedArray. onScrollChanged
 * forwards the new horizontal offset to onScroll. onMeasure swaps the width spec for an AT_MOST
 * cap whenever maxWidth is positive.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import com.lorsator.ktui.util.KtCornerProvider

open class KtHorizontalScrollView : HorizontalScrollView {

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtHorizontalScrollView))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtHorizontalScrollView, defStyleAttr, 0))
    }

    /**
     * kt_cornerDirect indexes ktDirects, defaulting to 4. kt_maxWidth is truncated to whole pixels
     * and only takes effect on the next measure pass.
     */
    private fun initXML(typedArray: TypedArray? = null) {
        typedArray?.run {
            if (hasValue(R.styleable.KtHorizontalScrollView_kt_corner)) {
                outlineProvider = KtCornerProvider(getDimensionOrThrow(R.styleable.KtHorizontalScrollView_kt_corner).toInt(), ktDirects[getInt(R.styleable.KtHorizontalScrollView_kt_cornerDirect, 4)], this@KtHorizontalScrollView)
            }
            if (hasValue(R.styleable.KtHorizontalScrollView_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtHorizontalScrollView_kt_isAlphaClick)
            }
            if (hasValue(R.styleable.KtHorizontalScrollView_kt_maxWidth)) {
                maxWidth = getDimensionOrThrow(R.styleable.KtHorizontalScrollView_kt_maxWidth).toInt()
            }
            recycle()
        }
    }

    /**
     * Also toggles clickable so pressed-state changes reach dispatchSetPressed.
     */
    var isAlphaClick: Boolean = false
        set(value) {
            field = value
            isClickable = value
        }

    /**
     * Pressed, or released while disabled, gives 0.75; released and enabled gives 1.0.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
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

    /**
     * Receives only the new horizontal offset; vertical movement is not reported.
     */
    var onScroll: ((x: Int) -> Unit)? = null
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The callback runs after the framework has recorded the new scroll position.
        super.onScrollChanged(l, t, oldl, oldt)
        onScroll?.invoke(l)
    }

    /** Horizontal distance the content can scroll; 0 when there is no child. */
    fun getScrollWidth(): Int {
        // Child width minus own width: a 1500-pixel child in a 1080-pixel view gives 420, and a
        // child narrower than the view gives a negative result. A missing child throws inside the
        // try and yields 0.
        return try {
            getChildAt(0).width - width
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Zero or negative leaves measuring unchanged.
     */
    internal var maxWidth = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's width spec is replaced entirely, not combined. With maxWidth 600 and an
        // exact parent width of 1000, the view measures at most 600. With an AT_MOST 400 parent
        // spec, the view may still measure up to 600.
        super.onMeasure(if (maxWidth > 0) MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST) else widthMeasureSpec, heightMeasureSpec)
    }
}
