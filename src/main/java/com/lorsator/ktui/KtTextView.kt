/*
 * A TextView subclass that reads its custom XML attributes once, in the constructor, and then
 * exposes setters that restyle the view while it is live. Label text is assembled from title, body
 * and tail strings, with title and tail coloured through ktC, then parsed with Html.fromHtml and
 * written to text. Any label setter re-renders at once unless isLabelLock is set. An optional
 * compound drawable comes from image or imageRes; it is sized and tinted by the image fields and
 * placed on the side named by imageDirect whenever notifyImage runs.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.content.res.getStringOrThrow
import com.lorsator.ktui.util.KtCornerProvider
import com.lorsator.ktui.util.UiShape

open class KtTextView : TextView {
    var labelTitleColor = 0
        set(value) {
            field = value
            // The alpha byte is masked off and six hex digits are kept, so 0x80FF0000 becomes
            // "#FF0000" and label colours are always opaque.
            titleColor = "#${"%06X".format(value and 0xFFFFFF)}"
            updateLabel()
        }

    var labelTailColor = 0
        set(value) {
            field = value
            tailColor = "#${"%06X".format(value and 0xFFFFFF)}"
            updateLabel()
        }

    internal var isAlphaClick: Boolean = false
        set(value) {
            field = value
            // Making the view clickable lets pressed state reach dispatchSetPressed. Setting false
            // also clears clickable, even if isAlphaTextClick had turned it on.
            isClickable = value
        }

    fun setAlphaClick(isAlphaClick: Boolean) {
        this.isAlphaClick = isAlphaClick
    }

    var isAlphaTextClick: Boolean = false
        set(value) {
            field = value
            // This shares isClickable with isAlphaClick, so turning either flag off disables
            // clicks for both.
            isClickable = value
        }

    var link: String = ""
        set(value) {
            field = value
            // The lambda captures the value at assignment time. It forwards to KtUi.onLink, and
            // does nothing while onLink is null.
            setKtDelayClickListener {
                KtUi.onLink?.invoke(context, value)
            }
        }

    /**
     * setImage places the drawable by this value: "top", "right" or "bottom", with anything else
     * going to the left slot.
     */
    var imageDirect: String = ""
    internal var imageRes: Int? = null

    fun setImageRes(imageRes: Int?) {
        this.imageRes = imageRes
    }

    /**
     * 优先于imageRes
     *  网络地址
     *  UiShape
     * */
    var image: Any? = null

    var imageWidth = 0

    var imageHeight = 0

    var imageTop = 0

    var imagePadding = 0

    /**
     * Zero means no tint filter is applied.
     */
    internal var imageColor = 0

    fun setImageColor(imageColor: Int) {
        this.imageColor = imageColor
    }

    /**
     * When true, both autoText and updateLabel switch visibility between VISIBLE and GONE.
     */
    var isAutoVisible = false

    private var titleColor = ""
    private var tailColor = ""

    /**
     * While true, updateLabel returns early, so initXML can assign several label fields and render
     * only once.
     */
    internal var isLabelLock = false
    var labelTitle = ""
        set(value) {
            field = value
            updateLabel()
        }
    var labelTail = ""
        set(value) {
            field = value
            updateLabel()
        }
    internal var labelText = ""
        set(value) {
            field = value
            updateLabel()
        }

    fun setLabelText(labelText: String) {
        this.labelText = labelText
    }

    /**
     * Reading returns the current text. When isAutoVisible is set, writing null or blank text
     * hides the view.
     */
    internal var autoText: CharSequence?
        get() = text
        set(value) {
            if (isAutoVisible) {
                visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
            }
            text = value
        }

    fun setAutoText(autoText: CharSequence?) {
        this.autoText = autoText
    }

    var code: String = ""

    constructor(context: Context) : super(context) {
        initXML(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtTextView))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtTextView, defStyleAttr, 0))
    }

    private fun initXML(ta: TypedArray?) {
        // The single-argument constructor passes null, so it reads no attributes.
        ta ?: return
        if (ta.hasValue(R.styleable.KtTextView_kt_corner)) {
            val corner = ta.getDimensionOrThrow(R.styleable.KtTextView_kt_corner).toInt()
            // An absent kt_cornerDirect falls back to index 4 of ktDirects.
            val direct = ktDirects[ta.getInt(R.styleable.KtTextView_kt_cornerDirect, 4)]
            outlineProvider = KtCornerProvider(corner, direct, this)
        }
        if (ta.hasValue(R.styleable.KtTextView_kt_isAlphaClick)) {
            isAlphaClick = ta.getBooleanOrThrow(R.styleable.KtTextView_kt_isAlphaClick)
        }
        if (ta.hasValue(R.styleable.KtTextView_kt_isAlphaTextClick)) {
            isAlphaTextClick = ta.getBooleanOrThrow(R.styleable.KtTextView_kt_isAlphaTextClick)
            // Re-applying the current colour sends it through the overridden setTextColor, which
            // now builds the pressed/disabled state list; without this, an XML textColor would
            // stay a single colour.
            setTextColor(currentTextColor)
        }
        if (ta.hasValue(R.styleable.KtTextView_kt_link)) {
            link = ta.getStringOrThrow(R.styleable.KtTextView_kt_link)
        }

        if (ta.hasValue(R.styleable.KtTextView_kt_textStyle)) {
            // Values 1, 2 and 3 give bold, strike-through and underline. Flags are replaced, not
            // combined, so only one style holds and any earlier paint flags are lost.
            when (ta.getInt(R.styleable.KtTextView_kt_textStyle, 0)) {
                2 -> {
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
                1 -> {
                    paint.flags = Paint.FAKE_BOLD_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
                3 -> {
                    paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
                else -> {
                    paint.flags = Paint.ANTI_ALIAS_FLAG
                }
            }
        }


        if (ta.hasValue(R.styleable.KtTextView_kt_isAutoVisible)) {
            isAutoVisible = ta.getBooleanOrThrow(R.styleable.KtTextView_kt_isAutoVisible)
        }
        if (ta.hasValue(R.styleable.KtTextView_kt_autoText)) {
            // Auto-visibility is forced on before the text is set, so a blank kt_autoText hides
            // the view.
            isAutoVisible = true
            autoText = ta.getStringOrThrow(R.styleable.KtTextView_kt_autoText)
        }

        isLabelLock = true
        if (ta.hasValue(R.styleable.KtTextView_kt_labelTitleColor)) {
            labelTitleColor = ta.getColorOrThrow(R.styleable.KtTextView_kt_labelTitleColor)
        }
        if (ta.hasValue(R.styleable.KtTextView_kt_labelTailColor)) {
            labelTailColor = ta.getColorOrThrow(R.styleable.KtTextView_kt_labelTailColor)
        }
        if (ta.hasValue(R.styleable.KtTextView_kt_labelTitle)) {
            labelTitle = ta.getStringOrThrow(R.styleable.KtTextView_kt_labelTitle)
        }
        if (ta.hasValue(R.styleable.KtTextView_kt_labelText)) {
            labelText = ta.getStringOrThrow(R.styleable.KtTextView_kt_labelText)
        }
        if (ta.hasValue(R.styleable.KtTextView_kt_labelTail)) {
            labelTail = ta.getStringOrThrow(R.styleable.KtTextView_kt_labelTail)
        }
        isLabelLock = false
        // Colours assigned under the lock take effect in this single render. It is skipped when
        // all three label strings are empty, so plain XML text is not overwritten.
        if ((labelTitle + labelText + labelTail).isNotEmpty()) {
            updateLabel()
        }

        if (ta.hasValue(R.styleable.KtTextView_kt_image)) {
            imageRes = ta.getResourceIdOrThrow(R.styleable.KtTextView_kt_image)
            imageTop = ta.getDimensionPixelOffset(R.styleable.KtTextView_kt_imageTop, 0)
            imageWidth = ta.getDimensionPixelOffset(R.styleable.KtTextView_kt_imageWidth, ktPx(14.0))
            imageHeight = ta.getDimensionPixelOffset(R.styleable.KtTextView_kt_imageHeight, ktPx(14.0))
            imagePadding = ta.getDimensionPixelOffset(R.styleable.KtTextView_kt_imagePadding, ktPx(4.0))
            imageColor = ta.getColor(R.styleable.KtTextView_kt_imageColor, 0)
            imageDirect = ktDirects[ta.getInt(R.styleable.KtTextView_kt_imageDirect, 4)]
            // The drawable is only built when kt_image is present. image is still null here, so
            // notifyImage takes the imageRes branch.
            notifyImage()
        }
        ta.recycle()
    }

    fun notifyImage() {
        // Checks run in this order: a UiShape first, then imageRes when image is null, then
        // image.toString() loaded as a URL.
        when {
            image is UiShape -> {
                setImage((image as UiShape).createDrawable())
            }
            image == null && imageRes != null -> {
                setImage(resources.getDrawable(imageRes!!, context.theme))
            }
            else -> {
                context.getUrlDrawable(image.toString()) {
                    setImage(it)
                }
            }
        }
    }

    fun setImage(it: Drawable) {
        // setCompoundDrawables uses these bounds as given. For example, imageTop 4 with a 14×14
        // size gives (0, 4, 14, 18), shifting the icon down by 4px.
        it.setBounds(0, imageTop, imageWidth, imageHeight + imageTop)
        if (imageColor != 0) {
            it.colorFilter = PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP)
        }
        // The current four drawables are read back so the other sides survive; only the chosen
        // slot is replaced.
        val ds = compoundDrawables

        when (imageDirect) {
            "top" -> ds[1] = it
            "right" -> ds[2] = it
            "bottom" -> ds[3] = it
            else -> ds[0] = it
        }
        setCompoundDrawables(ds[0], ds[1], ds[2], ds[3])
        compoundDrawablePadding = imagePadding
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            // The view is dimmed to 0.75 while pressed, and also while disabled, so releasing a
            // press on a disabled view keeps it dim.
            alpha = if (pressed || !isEnabled) 0.75f else 1f
        }
        super.dispatchSetPressed(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        if (isAlphaClick) {
            alpha = if (enabled) 1f else 0.75f
        }
        super.setEnabled(enabled)
    }

    override fun setTextColor(color: Int) {
        if (isAlphaTextClick) {
            // Pressed and disabled states get the same RGB with alpha 0xAA. Subtracting 0x56000000
            // from 0x00RRGGBB wraps to 0xAARRGGBB, so 0xFF336699 becomes 0xAA336699. This calls
            // the ColorStateList overload, so there is no recursion.
            setTextColor(ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                            intArrayOf(-android.R.attr.state_enabled)),
                    intArrayOf(color, (color and 0xFFFFFF) - 0x56000000, (color and 0xFFFFFF) - 0x56000000)))
        } else {
            super.setTextColor(color)
        }
    }

    private var onText: ((String) -> Unit)? = null

    /**
     * onText is cleared before initText is assigned, so an already attached listener passes the
     * initial text to no callback.
     */
    fun setTextListener(initText: String? = null, onText: (String) -> Unit) {
        if (initText != null) {
            this.onText = null
            text = initText
        }
        this.onText = onText
        // Touching the lazy property attaches the text listener only once; later calls just swap
        // onText.
        addTextChanged
    }

    private val addTextChanged by lazy {
        addKtTextAfterListener {
            onText?.invoke(it)
        }
    }

    fun setBold(bold: Boolean) {
        typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * This reads true only when typeface equals Typeface.DEFAULT_BOLD, so other bold typefaces
     * read as false.
     */
    internal var isBold: Boolean
        get() = typeface == Typeface.DEFAULT_BOLD
        set(value) = setBold(value)

    fun setItalic(italic: Boolean) {
        // Starting from Typeface.DEFAULT drops any bold set by setBold, and italic false yields a
        // plain normal face.
        setTypeface(Typeface.DEFAULT, if (italic) Typeface.ITALIC else Typeface.NORMAL)
    }

    /**
     * These names mirror the numeric kt_textStyle values in initXML, with the same flag
     * replacement.
     */
    fun setTextStyle(textStyle: String) {
        when (textStyle) {
            "delete" -> paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            "bold" -> paint.flags = Paint.FAKE_BOLD_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            "under" -> paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            else -> paint.flags = Paint.ANTI_ALIAS_FLAG
        }
    }


    fun updateLabel() {
        if (isLabelLock) return
        if (isAutoVisible) {
            // Visibility follows labelText alone, so a title or tail with empty body text still
            // hides the view.
            visibility = if (labelText.isNotEmpty()) View.VISIBLE else View.GONE
        }
        // labelText is inserted unescaped, so any markup in it is parsed as HTML.
        val html = "${labelTitle.ktC(titleColor)}$labelText${labelTail.ktC(tailColor)}"
        // FROM_HTML_MODE_COMPACT is used from API 24 (N) onward; older versions fall back to the
        // deprecated one-argument form.
        val s = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        }
        text = s
    }

}
