/*
 * Extends EditText with options read from custom XML attributes or set in code: a rounded outline,
 * fading when pressed or disabled, hiding itself on blank text, length and digit limits, an
 * allowed-character set, a clear icon on the right, a single text callback, two-way text sync with
 * another field and text style helpers. The constructors hand the styled attributes to initXML,
 * which applies each present attribute through the same members code can call. The three limit
 * fields are merged by resetLimit into one filters array, so every limit change goes through it.
 * initClear sets isClear, which onTouchEvent checks before treating a tap on the right drawable as
 * a clear.
 */
package com.lorsator.ktui

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getIntOrThrow
import androidx.core.content.res.getStringOrThrow
import com.lorsator.ktui.util.KtCornerProvider
import com.lorsator.ktui.util.KtDecimalInputFilter
import android.content.res.TypedArray

open class KtEditText : EditText {
    /**
     * Without attributes nothing is configured, and every option keeps its default until set in
     * code.
     */
    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtEditText))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtEditText, defStyleAttr, 0))
    }

    private fun initXML(typedArray: TypedArray? = null) {
        if (typedArray != null) {
            if (typedArray.hasValue(R.styleable.KtEditText_kt_corner)) {
                val corner = typedArray.getDimensionOrThrow(R.styleable.KtEditText_kt_corner).toInt()
                // The direction index defaults to 4 when only kt_corner is given and picks the
                // entry from ktDirects.
                val directValue = typedArray.getInt(R.styleable.KtEditText_kt_cornerDirect, 4)
                outlineProvider = KtCornerProvider(corner, ktDirects[directValue], this)
            }
            if (typedArray.hasValue(R.styleable.KtEditText_kt_isAlphaClick)) {
                isAlphaClick = typedArray.getBooleanOrThrow(R.styleable.KtEditText_kt_isAlphaClick)
            }
            if (typedArray.hasValue(R.styleable.KtEditText_kt_isAutoVisible)) {
                isAutoVisible = typedArray.getBooleanOrThrow(R.styleable.KtEditText_kt_isAutoVisible)
            }
            // kt_autoText turns isAutoVisible on before setting the text, so blank initial text
            // hides the view even when kt_isAutoVisible is absent or false.
            if (typedArray.hasValue(R.styleable.KtEditText_kt_autoText)) {
                isAutoVisible = true
                setAutoText(typedArray.getStringOrThrow(R.styleable.KtEditText_kt_autoText))
            }
            // The limit attributes only record values here; resetLimit then runs once, so the
            // filters array is built a single time from all of them.
            var limit = false
            if (typedArray.hasValue(R.styleable.KtEditText_kt_limitNumber)) {
                limitNumber = typedArray.getIntOrThrow(R.styleable.KtEditText_kt_limitNumber)
                limit = true
            }
            if (typedArray.hasValue(R.styleable.KtEditText_kt_limitDecimal)) {
                limitDecimal = typedArray.getIntOrThrow(R.styleable.KtEditText_kt_limitDecimal)
                limit = true
            }
            if (typedArray.hasValue(R.styleable.KtEditText_kt_maxLen)) {
                val len = typedArray.getIntOrThrow(R.styleable.KtEditText_kt_maxLen)
                maxLenFilter = InputFilter.LengthFilter(len)
                limit = true
            }
            if (limit) {
                resetLimit()
            }
            // The allowed characters go to the key listener, not to filters, so they sit alongside
            // the limits above.
            if (typedArray.hasValue(R.styleable.KtEditText_kt_filter)) {
                setFilter(typedArray.getStringOrThrow(R.styleable.KtEditText_kt_filter))
            }
            if (typedArray.hasValue(R.styleable.KtEditText_kt_isClear)) {
                val isClear = typedArray.getBooleanOrThrow(R.styleable.KtEditText_kt_isClear)
                // The clear icon size defaults to the current text size in pixels.
                val clearSize =
                    typedArray.getDimensionPixelOffset(R.styleable.KtEditText_kt_clearSize, textSize.toInt())
                // A color of 0 means no tint, so a fully transparent tint cannot be requested this
                // way.
                val clearColor = typedArray.getColor(R.styleable.KtEditText_kt_clearColor, 0)
                initClear(isClear, clearSize, if (clearColor == 0) null else clearColor)
            }
            // Recycled only after every value has been read; the array must not be read after
            // this.
            typedArray.recycle()
        }
    }


    /**
     * Turning this on also makes the view clickable, so it receives pressed-state changes.
     */
    var isAlphaClick = false
        set(value) {
            field = value
            isClickable = value
        }

    //文本为空时自动隐藏
    var isAutoVisible = false

    //限制条件
    internal var limitNumber = 0
    internal var limitDecimal = 0
    internal var maxLenFilter: InputFilter? = null


    /**
     * Replaces the whole filters array, dropping any filter set elsewhere; e.g. maxLen 10 with
     * limitNumber 3 gives [LengthFilter(10), KtDecimalInputFilter(3, 0)]. With no limit set the
     * list is empty and the existing filters are left unchanged.
     */
    internal fun resetLimit() {
        val list = arrayListOf<InputFilter>()
        maxLenFilter?.let { list.add(it) }
        if (limitNumber > 0 || limitDecimal > 0) {
            list.add(KtDecimalInputFilter(limitNumber, limitDecimal))
        }
        if (list.isNotEmpty()) {
            filters = list.toTypedArray()
        }
    }

    fun setLimitNumber(limitNumber: Int) {
        this.limitNumber = limitNumber
        resetLimit()
    }

    fun setLimitDecimal(limitDecimal: Int) {
        this.limitDecimal = limitDecimal
        resetLimit()
    }

    fun setMaxLen(max: Int) {
        maxLenFilter = InputFilter.LengthFilter(max)
        resetLimit()
    }

    val autoText: CharSequence get() = text
    /**
     * Visibility is decided before the text is set: with isAutoVisible on, null, empty or
     * whitespace-only text such as "  " makes the view GONE, and anything else makes it VISIBLE.
     */
    fun setAutoText(value: CharSequence?) {
        if (isAutoVisible) {
            visibility = if (value == null || value.trim().isEmpty()) View.GONE else View.VISIBLE
        }
        setText(value)
    }

    /**
     * While pressed, or while disabled, the view is drawn at 0.75 alpha; it returns to 1 only when
     * released and enabled.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            alpha = if (!pressed && isEnabled) {
                1f
            } else {
                0.75f
            }
        }
        super.dispatchSetPressed(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        if (isAlphaClick) {
            alpha = if (enabled) {
                1f
            } else {
                0.75f
            }
        }
        super.setEnabled(enabled)
    }

    //许可字符
    fun setFilter(s: String) {
        // Only characters contained in s can be typed, e.g. "0123456789." allows digits and a dot.
        keyListener = DigitsKeyListener.getInstance(s)
    }

    private var isClear = false
    /**
     * Uses an existing right compound drawable if present, otherwise the bundled gray clear icon,
     * sized clearSize square and optionally tinted. The icon shows only while the field has focus
     * and holds text; hasFocus is kept by the focus listener so the text listener can check it.
     */
    internal fun initClear(isClear: Boolean, clearSize: Int, clearColor: Int? = null) {
        this.isClear = isClear
        if (isClear) {
            val icon: Drawable = compoundDrawables[2] ?: resources.getDrawable(R.mipmap.kt_icon_clear_gray_min, context.theme)
            icon.setBounds(0, 0, clearSize, clearSize)
            if (clearColor != null) {
                icon.colorFilter = PorterDuffColorFilter(clearColor, PorterDuff.Mode.SRC_ATOP)
            }
            val setClearIconVisible: (Boolean) -> Unit = {
                val right = if (it) icon else null
                setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3])
                compoundDrawablePadding = ktPx(8.0)
            }
            setClearIconVisible(false)
            var hasFocus = false
            // Replaces any focus listener set earlier, and a later setOnFocusChangeListener call
            // would stop the icon from following focus.
            this.setOnFocusChangeListener { _, focused ->
                hasFocus = focused
                setClearIconVisible(focused && text.isNotEmpty())
            }
            addKtTextAfterListener {
                if (hasFocus) {
                    setClearIconVisible(text.isNotEmpty())
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isClear) {
            if (event.action == MotionEvent.ACTION_UP) {
                // A release clears only inside the right drawable area, between width -
                // totalPaddingRight and width - paddingRight. E.g. width 300, paddingRight 10,
                // icon 32 and drawable padding 8 give totalPaddingRight 50, so x between 250 and
                // 290 clears.
                if (compoundDrawables[2] != null && event.x > width - totalPaddingRight && event.x < width - paddingRight) {
                    setText("")
                }
            }
        }
        // The event still reaches EditText, so focus and cursor handling keep working after a
        // clear.
        return super.onTouchEvent(event)
    }


    private var onText: ((String) -> Unit)? = null
    /**
     * Lazy, so the text listener is registered only once, on the first setTextListener call; later
     * calls only swap onText.
     */
    private val addTextChanged by lazy {
        addKtTextAfterListener { onText?.invoke(it) }
    }

    /**
     * With initText, the old callback is cleared before setText and the new one is set only
     * afterwards, so neither is called for initText.
     */
    fun setTextListener(initText: String? = null, onText: (String) -> Unit) {
        if (initText != null) {
            this.onText = null
            setText(initText)
        }
        this.onText = onText
        addTextChanged //初始化
    }

    fun focus() {
        isFocusable = true
        isFocusableInTouchMode = true
        // Clearing focus first makes requestFocus give a fresh focus change even if the view
        // already had focus; the caret then goes after the last character.
        clearFocus()
        requestFocus()
        setSelection(text.length)
    }


    fun linkEditText(other: EditText) {
        // Shared by both watchers: while one side copies its text to the other, the flag makes the
        // other side's watcher skip, so the copy does not bounce back forever. Each call adds two
        // more watchers and none are removed.
        var changeFlag = false
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!changeFlag) {
                    changeFlag = true
                    other.setText(s)
                    changeFlag = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        other.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!changeFlag) {
                    changeFlag = true
                    setText(s)
                    changeFlag = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }


    var bold = false
        set(bold) {
        field = bold
        // Switches between the default and default bold typeface, dropping any custom font.
        typeface = if (bold) {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }
    }

    var italic = false
        set(italic) {
        field = italic
        // Resets to the default family with only italic or normal style, so it overrides an
        // earlier bold, and setting bold later overrides italic.
        setTypeface(Typeface.DEFAULT, if (italic) Typeface.ITALIC else Typeface.NORMAL)
    }

    var textStyle = ""
        set(textStyle) {
        field = textStyle
        val paint = paint
        // Each case replaces all paint flags, so only one of strike-through, underline or fake
        // bold is active at a time; any other string leaves just anti-aliasing.
        when (textStyle) {
            "delete" -> paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            "under" -> paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            "bold" -> paint.flags = Paint.FAKE_BOLD_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            else -> paint.flags = Paint.ANTI_ALIAS_FLAG
        }
    }

    /**
     * A Double is taken as dp, anything else as px via its string form: 14.0 gives 14dp, 14, 14f
     * or "14" give 14px, and a non-numeric value throws NumberFormatException.
     */
    fun setTextSize(size: Any) {
        if (size is Double) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toString().toFloat())
        }
    }
}
