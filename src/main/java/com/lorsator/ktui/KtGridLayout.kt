/*
 * Extends GridLayout with optional XML-driven extras from the KtGriLayout attributes: a
 * KtCornerProvider outline, a press-dimming effect, and a link click routed to KtUi.onLink.
 * initXML reads only the attributes present, in a fixed order, then recycles the TypedArray. Alpha
 * changes happen in the pressed and enabled overrides, and only while isAlphaClick is true.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.GridLayout
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getStringOrThrow
import com.lorsator.ktui.util.KtCornerProvider

open class KtGridLayout : GridLayout {

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtGriLayout))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtGriLayout, defStyleAttr, 0))
    }

    /**
     * With no attributes (context-only constructor) nothing is applied. kt_cornerDirect indexes
     * ktDirects, defaulting to index 4, and the corner size is truncated to an Int.
     */
    private fun initXML(typedArray: TypedArray? = null) {
        typedArray?.run {
            if (hasValue(R.styleable.KtGriLayout_kt_corner)) {
                outlineProvider = KtCornerProvider(getDimensionOrThrow(R.styleable.KtGriLayout_kt_corner).toInt(), ktDirects[getInt(R.styleable.KtGriLayout_kt_cornerDirect, 4)], this@KtGridLayout)
            }
            if (hasValue(R.styleable.KtGriLayout_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtGriLayout_kt_isAlphaClick)
            }
            if (hasValue(R.styleable.KtGriLayout_kt_link)) {
                link = getStringOrThrow(R.styleable.KtGriLayout_kt_link)
            }
            recycle()
        }
    }

    /**
     * Making the view clickable is what lets touches produce the pressed state that
     * dispatchSetPressed dims.
     */
    var isAlphaClick: Boolean = false
        set(value) {
            field = value
            isClickable = value
        }

    /**
     * The listener captures the value at assignment time, and every new assignment installs a
     * fresh listener.
     */
    var link: String = ""
        set(value) {
            field = value
            setKtDelayClickListener {
                KtUi.onLink?.invoke(context, value)
            }
        }

    /**
     * Worked cases: pressed gives 0.75; released and enabled gives 1.0; released but disabled
     * gives 0.75.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            alpha = if (!pressed && isEnabled) 1.0f else 0.75f
        }
        super.dispatchSetPressed(pressed)
    }

    /**
     * Sets alpha before delegating, so a disabled view looks dimmed.
     */
    override fun setEnabled(enabled: Boolean) {
        if (isAlphaClick) {
            alpha = if (enabled) 1.0f else 0.75f
        }
        super.setEnabled(enabled)
    }
}
