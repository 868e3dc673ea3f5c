/*
 * A Button that reads custom XML attributes for rounded corners, press feedback, a link action and
 * auto-hiding text, then keeps those behaviours in sync when the properties are changed at
 * runtime. Each constructor hands its styled attributes to initXML, which pushes every value that
 * is present through the same public setters used from code. Press and enabled changes set the
 * view alpha when isAlphaClick is on, and setTextColor swaps a plain color for a state list when
 * isAlphaTextClick is on. autoText ties visibility to content, and the text-style properties
 * adjust the typeface or the paint flags.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Button
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getStringOrThrow
import com.lorsator.ktui.util.KtCornerProvider

open class KtButton : Button {

    var isAlphaClick = false
        set(isAlphaClick) {
            field = isAlphaClick
            // The clickable state is set to match the flag on each assignment.
            isClickable = isAlphaClick
        }

    var isAlphaTextClick = false
        set(isAlphaTextClick) {
            field = isAlphaTextClick
            isClickable = isAlphaTextClick
        }

    var link = ""
        set(value) {
            field = value
            // Each assignment installs a new delayed click listener that captures this value and
            // passes it, with the context, to KtUi.onLink if that is set.
            setKtDelayClickListener {
                KtUi.onLink?.invoke(context, value)
            }
        }

    constructor(context: Context) : super(context) {
        // With no attributes, initXML gets null, so the apply block is skipped and nothing is
        // recycled.
        initXML()
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtButton))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtButton, defStyleAttr, 0))
    }

    private fun initXML(typedArray: TypedArray? = null) {
        typedArray?.apply {
            if (hasValue(R.styleable.KtButton_kt_corner)) {
                val dimension = getDimensionOrThrow(R.styleable.KtButton_kt_corner).toInt()
                // When kt_cornerDirect is absent, index 4 of ktDirects is used.
                val direct = ktDirects[getInt(R.styleable.KtButton_kt_cornerDirect, 4)]
                outlineProvider = KtCornerProvider(dimension, direct, this@KtButton)
            }
            if (hasValue(R.styleable.KtButton_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtButton_kt_isAlphaClick)
            }
            if (hasValue(R.styleable.KtButton_kt_isAlphaTextClick)) {
                isAlphaTextClick = getBooleanOrThrow(R.styleable.KtButton_kt_isAlphaTextClick)
                // The flag is now true, so re-applying the current color goes through the override
                // and becomes a state list.
                setTextColor(currentTextColor)
            }
            if (hasValue(R.styleable.KtButton_kt_link)) {
                link = getStringOrThrow(R.styleable.KtButton_kt_link)
            }
            if (hasValue(R.styleable.KtButton_kt_isAutoVisible)) {
                isAutoVisible = getBooleanOrThrow(R.styleable.KtButton_kt_isAutoVisible)
            }
            if (hasValue(R.styleable.KtButton_kt_autoText)) {
                // Setting kt_autoText also turns on auto-visibility, so an empty value hides the
                // button.
                isAutoVisible = true
                autoText = getStringOrThrow(R.styleable.KtButton_kt_autoText)
            }
            // Recycling happens only for a non-null array, after every attribute has been read.
            recycle()
        }
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            // The alpha drops to 0.75 while pressed, and stays there when the view is disabled.
            alpha = if (pressed || !isEnabled) 0.75f else 1f
        }
        super.dispatchSetPressed(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        if (isAlphaClick) {
            // This runs before super, so it uses the new enabled value rather than isEnabled.
            alpha = if (enabled) 1f else 0.75f
        }
        super.setEnabled(enabled)
    }

    override fun setTextColor(color: Int) {
        if (isAlphaTextClick) {
            val states = arrayOfNulls<IntArray>(3)
            states[0] = intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed)
            states[1] = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed)
            states[2] = intArrayOf(-android.R.attr.state_enabled)
            // pressed and disabled states use the same color with a reduced alpha
            val alpha = -1442840576 + (0xffffff and color)
            // This calls TextView's ColorStateList overload, not this method, so it does not
            // recurse.
            setTextColor(ColorStateList(states, intArrayOf(color, alpha, alpha)))
        } else {
            super.setTextColor(color)
        }
    }

    var isAutoVisible = false

    private var onText: ((String) -> Unit)? = null

    // registers the text listener once, on first use
    private val addTextChanged by lazy {
        addKtTextAfterListener {
            onText?.invoke(it)
        }
    }

    fun setTextListener(onText: ((String) -> Unit)) {
        this.onText = onText
        // Reading the lazy value forces the one-time listener registration. Later calls only
        // replace onText, which the listener reads each time it fires.
        addTextChanged
    }

    var autoText: CharSequence?
        get() = text
        set(value) {
            if (isAutoVisible) {
                // For example, "  " trims to empty and gives GONE. Visibility is set before the
                // text is assigned.
                visibility = if (value == null || value.toString().trim().isEmpty()) {
                    GONE
                } else {
                    VISIBLE
                }
            }
            text = value
        }

    var bold = false
        set(bold) {
        field = bold
        typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    var italic = false
        set(italic) {
        field = italic
        // The typeface is built from Typeface.DEFAULT, not from the current typeface.
        setTypeface(Typeface.DEFAULT, if (italic) Typeface.ITALIC else Typeface.NORMAL)
    }

    var textStyle = ""
        set(textStyle) {
        field = textStyle
        paint.apply {
            // Assigning flags replaces every paint flag. Choosing one style clears the others, and
            // an unknown string leaves only anti-aliasing.
            flags = when (textStyle) {
                "bold" -> {
                    Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG
                }
                "delete" -> {
                    Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                }
                "under" -> {
                    Paint.ANTI_ALIAS_FLAG or Paint.UNDERLINE_TEXT_FLAG
                }
                else -> {
                    Paint.ANTI_ALIAS_FLAG
                }
            }
        }
    }

    fun setTextSize(size: Any) {
        // Only a Double is treated as dp, so 14.0 gives 14dp. An Int or Float such as 14 goes
        // through toString and is read as 14px. A non-numeric string throws NumberFormatException.
        if (size is Double) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toString().toFloat())
        }
    }
}
