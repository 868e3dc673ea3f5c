/*
 * Extends ImageView with optional XML-configured behaviours from the KtImageView attributes: a
 * KtCornerProvider outline, press dimming, a link click, an open-on-click hook, and height derived
 * from width. initXML gives the view a transparent background when it has none, then applies only
 * the attributes present. onMeasure uses auto or rate to size the height. The open hook reports
 * displayString, which prefers pathString over urlString, to KtUi.onImageOpen.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getFloatOrThrow
import androidx.core.content.res.getStringOrThrow
import com.lorsator.ktui.util.KtCornerProvider

open class KtImageView : ImageView {

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtImageView))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtImageView, defStyleAttr, 0))
    }

    private fun initXML(typedArray: TypedArray? = null) {
        // Runs in every constructor, before any attribute is read.
        if (background == null) setBackgroundColor(Color.TRANSPARENT)
        typedArray?.run {
            if (hasValue(R.styleable.KtImageView_kt_corner)) {
                outlineProvider = KtCornerProvider(getDimensionOrThrow(R.styleable.KtImageView_kt_corner).toInt(), ktDirects[getInt(R.styleable.KtImageView_kt_cornerDirect, 4)], this@KtImageView)
            }
            if (hasValue(R.styleable.KtImageView_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtImageView_kt_isAlphaClick)
            }
            if (hasValue(R.styleable.KtImageView_kt_link)) {
                link = getStringOrThrow(R.styleable.KtImageView_kt_link)
            }
            // isOpen is applied after link. Setting it replaces the view's click listener, and
            // setting it false clears that listener.
            if (hasValue(R.styleable.KtImageView_kt_isOpen)) {
                isOpen = getBooleanOrThrow(R.styleable.KtImageView_kt_isOpen)
            }
            // Read as a float and widened to Double.
            if (hasValue(R.styleable.KtImageView_kt_rate)) {
                rate = getFloatOrThrow(R.styleable.KtImageView_kt_rate).toDouble()
            }
            if (hasValue(R.styleable.KtImageView_kt_auto)) {
                auto = getBooleanOrThrow(R.styleable.KtImageView_kt_auto)
            }
            // The plain color-int overload of setColorFilter is used, which tints with SRC_ATOP.
            if (hasValue(R.styleable.KtImageView_kt_colorFilter)) {
                setColorFilter(getColorOrThrow(R.styleable.KtImageView_kt_colorFilter))
            }
            recycle()
        }
    }

    var isAlphaClick: Boolean = false
        set(value) {
            field = value
            isClickable = value
        }

    var link: String = ""
        set(value) {
            field = value
            setKtDelayClickListener {
                KtUi.onLink?.invoke(context, value)
            }
        }

    /**
     * The lambda reads displayString when clicked, so later calls to setUrlString or setPathString
     * are picked up. This differs from link, which captures its value at assignment.
     */
    var isOpen: Boolean = false
        set(value) {
            field = value
            if (value) {
                setOnClickListener {
                    KtUi.onImageOpen?.invoke(this, displayString)
                }
            } else {
                setOnClickListener(null)
            }
        }

    /**
     * Only values above zero are used, so the default of -1.0 leaves measuring to ImageView.
     */
    var rate: Double = -1.0
    /**
     * Checked before rate in onMeasure, so when both are set, auto wins.
     */
    var auto: Boolean = false

    // auto: height follows the drawable's aspect ratio; otherwise a positive rate sets height = width * rate
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // The width is the spec size whatever the spec mode, so an AT_MOST spec is treated as
            // an exact width.
            val width = MeasureSpec.getSize(widthMeasureSpec)
            if (auto) {
                // Integer arithmetic: width 1080 with a 400x300 drawable gives 1080*300/400 = 810.
                setMeasuredDimension(width, (width * drawable.intrinsicHeight) / drawable.intrinsicWidth)
            } else if (rate > 0) {
                // Truncated: width 1000 with rate 0.5625 gives 562.
                setMeasuredDimension(width, (width * rate).toInt())
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    /**
     * Dims to 0.75 while pressed or disabled, and restores 1.0 only when released and enabled.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            alpha = if (!pressed && isEnabled) 1.0f else 0.75f
        }
        super.dispatchSetPressed(pressed)
    }

    /**
     * Changes alpha before the framework updates the enabled state.
     */
    override fun setEnabled(enabled: Boolean) {
        if (isAlphaClick) {
            alpha = if (enabled) 1.0f else 0.75f
        }
        super.setEnabled(enabled)
    }

    /**
     * Set through the public setters below.
     */
    internal var urlString: String = ""
    internal var pathString: String = ""

    fun setUrlString(urlString: String) {
        this.urlString = urlString
    }

    fun setPathString(pathString: String) {
        this.pathString = pathString
    }

    /**
     * An empty pathString falls back to urlString.
     */
    val displayString
        get() = if (pathString.isEmpty()) urlString else pathString
}
