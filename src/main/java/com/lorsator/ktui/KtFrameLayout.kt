/*
 * Extends FrameLayout with three optional behaviours read from the KtFrameLayout XML attributes: a
 * KtCornerProvider outline, a press-dimming effect, and a click that passes a stored link string
 * to KtUi.onLink. The constructors that take attributes obtain a TypedArray and hand it to
 * initXML, which applies only the attributes actually present. The context-only constructor
 * applies none of them. The pressed and enabled overrides change alpha only while isAlphaClick is
 * true.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getStringOrThrow
import com.lorsator.ktui.util.KtCornerProvider

open class KtFrameLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtFrameLayout))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtFrameLayout, defStyleAttr, 0))
    }

    /**
     * A null typedArray skips everything. The corner direction is looked up in ktDirects by the
     * kt_cornerDirect integer, using index 4 when that attribute is absent. The corner dimension
     * is truncated to whole pixels.
     */
    private fun initXML(typedArray: TypedArray? = null) {
        typedArray?.run {
            if (hasValue(R.styleable.KtFrameLayout_kt_corner)) {
                outlineProvider = KtCornerProvider(getDimensionOrThrow(R.styleable.KtFrameLayout_kt_corner).toInt(), ktDirects[getInt(R.styleable.KtFrameLayout_kt_cornerDirect, 4)], this@KtFrameLayout)
            }
            if (hasValue(R.styleable.KtFrameLayout_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtFrameLayout_kt_isAlphaClick)
            }
            if (hasValue(R.styleable.KtFrameLayout_kt_link)) {
                link = getStringOrThrow(R.styleable.KtFrameLayout_kt_link)
            }
            // Recycling comes last because the TypedArray must not be read after it is returned.
            recycle()
        }
    }

    /**
     * Setting this also sets clickable, so the view receives touches and its pressed-state changes
     * drive the alpha effect below.
     */
    internal var isAlphaClick: Boolean = false
        set(value) {
            field = value
            isClickable = value
        }

    /**
     * Public setter for the internal property.
     */
    fun setAlphaClick(isAlphaClick: Boolean) {
        this.isAlphaClick = isAlphaClick
    }

    /**
     * Each assignment installs a new delayed click listener that captures that value. A click does
     * nothing while KtUi.onLink is null.
     */
    var link: String = ""
        set(value) {
            field = value
            setKtDelayClickListener {
                KtUi.onLink?.invoke(context, value)
            }
        }

    /**
     * Alpha is 1.0 only when the view is released and enabled. Pressed gives 0.75, and released
     * while disabled also stays at 0.75.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            alpha = if (!pressed && isEnabled) 1.0f else 0.75f
        }
        super.dispatchSetPressed(pressed)
    }

    /**
     * Applied before the framework updates the state, so setEnabled(false) gives alpha 0.75 and
     * setEnabled(true) restores 1.0.
     */
    override fun setEnabled(enabled: Boolean) {
        if (isAlphaClick) {
            alpha = if (enabled) 1.0f else 0.75f
        }
        super.setEnabled(enabled)
    }
}
