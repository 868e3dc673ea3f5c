/*
 * FlexboxLayout that adds a rounded-corner outline, a pressed and disabled alpha effect, and a
 * click link, set from XML or code. initXML reads the attributes once and recycles them. Setting
 * link installs a delayed click listener that passes the context and link to KtUi.onLink. The two
 * divider setters take either a UiShape, turned into a drawable right away, or any other value
 * whose string form goes to preLoadCallback, which assigns the drawable in its callback.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getStringOrThrow
import com.google.android.flexbox.FlexboxLayout
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.R
import com.lorsator.ktui.getKtDirects
import com.lorsator.ktui.preLoadCallback
import com.lorsator.ktui.setKtDelayClickListener
import com.lorsator.ktui.util.KtCornerProvider
import com.lorsator.ktui.util.UiShape

/**
 * 能自动换行的FlexboxLayout
 */
open class KtFlexLayout : FlexboxLayout {
    /**
     * 点击透明效果
     */
    var isAlphaClick: Boolean = false
        set(value) {
            // Turning alpha click on makes the view clickable so it gets pressed state, and
            // turning it off sets clickable to false.
            field = value
            isClickable = value
        }

    /**
     * 占位连接 最终路由目标
     */
    var link: String = ""
        set(value) {
            field = value
            // The listener captures this value, but KtUi.onLink is read at click time, so a null
            // handler makes the click do nothing.
            setKtDelayClickListener {
                KtUi.onLink?.invoke(context, value)
            }
        }

    constructor(context: Context) : super(context) {
        initXML(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtFlexLayout))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtFlexLayout, defStyleAttr, 0))
    }

    private fun initXML(typedArray: TypedArray?) {
        typedArray?.run {
            if (hasValue(R.styleable.KtFlexLayout_kt_corner)) {
                val corner = getDimensionOrThrow(R.styleable.KtFlexLayout_kt_corner).toInt()
                val cornerDirect = getKtDirects()[getInt(R.styleable.KtFlexLayout_kt_cornerDirect, 4)]
                outlineProvider = KtCornerProvider(corner, cornerDirect, this@KtFlexLayout)
            }
            if (hasValue(R.styleable.KtFlexLayout_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtFlexLayout_kt_isAlphaClick)
            }
            if (hasValue(R.styleable.KtFlexLayout_kt_link)) {
                link = getStringOrThrow(R.styleable.KtFlexLayout_kt_link)
            }
            recycle()
        }
    }

    fun setDividerV(divider: Any, showDividerV: Int? = null) {
        if (divider is UiShape) {
            dividerDrawableHorizontal = divider.createDrawable()
        } else {
            // The drawable arrives through the callback, so the divider mode below can be set
            // before the drawable exists.
            preLoadCallback(divider.toString(), context) {
                dividerDrawableHorizontal = it
            }
        }
        // A null mode falls back to 2, which is FlexboxLayout's SHOW_DIVIDER_MIDDLE.
        this.showDividerHorizontal = showDividerV ?: 2
    }

    fun setDividerH(divider: Any, showDividerH: Int? = null) {
        if (divider is UiShape) {
            dividerDrawableVertical = divider.createDrawable()
        } else {
            preLoadCallback(divider.toString(), context) {
                dividerDrawableVertical = it
            }
        }
        // A null mode falls back to 2, which is SHOW_DIVIDER_MIDDLE, matching setDividerV.
        this.showDividerVertical = showDividerH ?: 2
    }

    //----------------------------------复写显示---------------------------------------------------------------------------------------
    override fun dispatchSetPressed(pressed: Boolean) {
        // With alpha click on, the view is at 0.75 alpha while pressed or disabled and at 1
        // otherwise.
        if (isAlphaClick) alpha = if (pressed || !isEnabled) 0.75f else 1f
        super.dispatchSetPressed(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        // Enabling restores full alpha and disabling dims to 0.75, so a disabled view stays dimmed
        // without being pressed.
        if (isAlphaClick) alpha = if (enabled) 1f else 0.75f
        super.setEnabled(enabled)
    }

}
