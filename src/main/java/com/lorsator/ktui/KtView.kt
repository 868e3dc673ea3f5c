/*
 * A plain View that reads three optional XML attributes: a corner radius and direction that
 * install a KtCornerProvider outline, an alpha-click flag that dims the view while pressed or
 * disabled, and a link string whose click is handed to KtUi's global onLink callback. Each
 * constructor that takes attributes obtains the styled array, and initXML reads it and then
 * recycles it.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getStringOrThrow
import com.lorsator.ktui.util.KtCornerProvider

open class KtView : View {

    var isAlphaClick = false
        set(value) {
            field = value
            // Making the view clickable lets it take touches, so pressed-state changes reach
            // dispatchSetPressed.
            isClickable = value
        }

    var link = ""
        set(value) {
            field = value
            // The callback is looked up at click time, so it may be registered after the link is
            // set; with none registered the click does nothing.
            setKtDelayClickListener {
                KtUi.getOnLink()?.invoke(context, value)
            }
        }

    constructor(context: Context) : super(context) {
        initXML(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtView))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtView, defStyleAttr, 0))
    }

    private fun initXML(typedArray: TypedArray?) {
        typedArray?.apply {
            if (hasValue(R.styleable.KtView_kt_corner)) {
                outlineProvider = KtCornerProvider(
                    getDimensionOrThrow(R.styleable.KtView_kt_corner).toInt(),
                    getKtDirects()[getInt(R.styleable.KtView_kt_cornerDirect, 4)],
                    this@KtView
                )
            }
            if (hasValue(R.styleable.KtView_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtView_kt_isAlphaClick)
            }
            if (hasValue(R.styleable.KtView_kt_link)) {
                link = getStringOrThrow(R.styleable.KtView_kt_link)
            }
            recycle()
        }
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            // Alpha is 1 only while the view is enabled and not pressed; pressing it or disabling
            // it gives 0.75.
            alpha = if (isEnabled && !pressed) 1f else 0.75f
        }
        super.dispatchSetPressed(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        if (isAlphaClick) {
            alpha = if (enabled) 1f else 0.75f
        }
        super.setEnabled(enabled)
    }


}
