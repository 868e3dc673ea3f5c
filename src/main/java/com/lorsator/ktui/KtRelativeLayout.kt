/*
 * RelativeLayout that reads kt_corner, kt_cornerDirect, kt_isAlphaClick and kt_link from XML and
 * applies them through its own properties. A corner sets a KtCornerProvider outline. Alpha-click
 * dims the layout to 0.75 while it is pressed or disabled. A link makes each click pass the link
 * string to KtUi.onLink, with repeat clicks throttled by setKtDelayClickListener.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getStringOrThrow
import com.lorsator.ktui.util.KtCornerProvider

open class KtRelativeLayout : RelativeLayout {

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtRelativeLayout))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtRelativeLayout, defStyleAttr, 0))
    }

    private fun initXML(typedArray: TypedArray? = null) {
        typedArray?.run {
            if (hasValue(R.styleable.KtRelativeLayout_kt_corner)) {
                // kt_cornerDirect is an enum index into ktDirects; when it is absent, index 4 is
                // used.
                outlineProvider = KtCornerProvider(getDimensionOrThrow(R.styleable.KtRelativeLayout_kt_corner).toInt(), ktDirects[getInt(R.styleable.KtRelativeLayout_kt_cornerDirect, 4)], this@KtRelativeLayout)
            }
            if (hasValue(R.styleable.KtRelativeLayout_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtRelativeLayout_kt_isAlphaClick)
            }
            if (hasValue(R.styleable.KtRelativeLayout_kt_link)) {
                link = getStringOrThrow(R.styleable.KtRelativeLayout_kt_link)
            }
            // The TypedArray must be recycled after reading and must not be used afterwards.
            recycle()
        }
    }

    var isAlphaClick: Boolean = false
        set(value) {
            field = value
            // Making the layout clickable lets it receive the pressed state that
            // dispatchSetPressed turns into alpha.
            isClickable = value
        }

    var link: String = ""
        set(value) {
            field = value
            // Each set replaces the previous click listener. The value is captured, so clicks
            // report the link as it was when it was set.
            setKtDelayClickListener {
                KtUi.onLink?.invoke(context, value)
            }
        }

    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            // isEnabled is checked as well, so a disabled layout stays dim after release.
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
