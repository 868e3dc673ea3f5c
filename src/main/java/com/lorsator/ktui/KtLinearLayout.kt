/*
 * A LinearLayout that reads optional corner, alpha-click and link attributes from XML and can dim
 * itself while pressed or disabled. The attribute constructors pass a TypedArray to initXML, which
 * applies each attribute only when it is present and then recycles the array; the context-only
 * constructor passes nothing, so no attribute is applied. Assigning link installs a click listener
 * through setKtDelayClickListener that hands the context and link to KtUi.onLink. Setting
 * isAlphaClick makes the view clickable and turns on the alpha changes in dispatchSetPressed and
 * setEnabled.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getStringOrThrow
import com.lorsator.ktui.util.KtCornerProvider

open class KtLinearLayout : LinearLayout {

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtLinearLayout))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtLinearLayout, defStyleAttr, 0))
    }

    //link
    var link = ""
        set(value) {
            field = value
            // The lambda captures value, so each assignment replaces the listener with one that
            // reports the newest link.
            setKtDelayClickListener {
                KtUi.onLink?.invoke(context, value)
            }
        }

    //初始化
    private fun initXML(typedArray: TypedArray? = null) {
        typedArray?.let {
            if (it.hasValue(R.styleable.KtLinearLayout_kt_corner)) {
                val corner =
                    it.getDimensionOrThrow(R.styleable.KtLinearLayout_kt_corner).toInt()
                // When kt_cornerDirect is unset, index 4 is used to pick the entry from ktDirects.
                val direct = ktDirects[it.getInt(R.styleable.KtLinearLayout_kt_cornerDirect, 4)]
                // A transparent background is set only when none exists, so a background given in
                // XML is kept.
                if (background == null) {
                    setBackgroundColor(Color.TRANSPARENT)
                }
                outlineProvider = KtCornerProvider(corner, direct, this)
            }
            if (it.hasValue(R.styleable.KtLinearLayout_kt_isAlphaClick)) {
                isAlphaClick = it.getBooleanOrThrow(R.styleable.KtLinearLayout_kt_isAlphaClick)
            }
            if (it.hasValue(R.styleable.KtLinearLayout_kt_link)) {
                link = it.getStringOrThrow(R.styleable.KtLinearLayout_kt_link)
            }
            // The array is recycled after the last read and must not be touched afterwards.
            it.recycle()
        }
    }

    var isAlphaClick = false
        set(value) {
            field = value
            isClickable = value
        }

    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            // Full opacity only when released and enabled; releasing a disabled view leaves it at
            // 0.75.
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
