/*
 * A compound form row that inflates a title, a value field, a unit label and a required-field
 * marker into itself, then reads styled XML attributes into properties. Most properties keep no
 * state of their own: their getters read the child views and their setters write to them, so the
 * layout must be inflated before any property is set. The notNull marker depends on the title,
 * which is why the title setter re-runs the notNull setter. Listener helpers forward to the inner
 * text field.
 */
package com.ld.technology.chain.lib.form

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ld.technology.chain.R
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.px

class FormTextView : FrameLayout {

    constructor(context: Context) : super(context) {
        onCreate(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        onCreate(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        onCreate(attrs)
    }

    /**
     * Runs from every constructor. It inflates the layout and adds it before touching any
     * property, because each setter looks up child views by id. When attrs is null the setters are
     * never called, so the children keep their layout defaults.
     */
    private fun onCreate(attrs: AttributeSet?) {
        val view = inflate(context, R.layout.view_form_text, null)
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.FormTextView)
            // The title is assigned before notNull, because the notNull setter checks whether the
            // title is empty.
            title = typedArray.getString(R.styleable.FormTextView_title) ?: ""
            notNull = typedArray.getBoolean(R.styleable.FormTextView_notNull, false)
            text = typedArray.getString(R.styleable.FormTextView_text) ?: ""
            unit = typedArray.getString(R.styleable.FormTextView_unit) ?: ""
            hint = typedArray.getString(R.styleable.FormTextView_hint) ?: ""
            minLine = typedArray.getInt(R.styleable.FormTextView_minLines, 1)
            maxLine = typedArray.getInt(R.styleable.FormTextView_maxLines, Int.MAX_VALUE)
            // The dimension is turned back into density-independent units, because the textSize
            // setter passes a plain float to the TextView. With a density of 2, a value of 30
            // gives (30 + 0.5) / 2 = 15.25.
            textSize = dp(typedArray.getDimension(R.styleable.FormTextView_textSize, px(15).toFloat()))
            textColor = typedArray.getColor(R.styleable.FormTextView_textColor, KtColor.text)
            titleLen = typedArray.getDimension(R.styleable.FormTextView_titleLen, px(110).toFloat())
            tailLen = typedArray.getDimension(R.styleable.FormTextView_tailLen, px(15).toFloat())
            typedArray.recycle()
        }
        // Copies this view's own minimum height onto the inflated child so that the row content
        // fills it.
        if (minimumHeight > 0) view.minimumHeight = minimumHeight
    }

    var title: String
        get() = (findViewById<View>(R.id.textTitle) as? TextView)?.text?.trim()?.toString() ?: ""
        set(value) {
            findViewById<TextView>(R.id.textTitle).text = value
            // Reassigning notNull to itself re-runs its setter, so the marker's visibility follows
            // the new title.
            notNull = notNull
        }
    var textSize = 0f
        set(value) {
            field = value
            findViewById<TextView>(R.id.textTitle).textSize = value
            findViewById<TextView>(R.id.textView).textSize = value
        }
    var textColor = KtColor.text
        set(value) {
            field = value
            findViewById<TextView>(R.id.textView).setTextColor(value)
        }
    var code = ""
    var text: String
        get() = (findViewById<View>(R.id.textView) as? TextView)?.text?.trim()?.toString() ?: ""
        set(value) {
            findViewById<KtTextView>(R.id.textView).text = value
        }

    var unit: String
        get() = (findViewById<View>(R.id.textUnit) as? TextView)?.text?.trim()?.toString() ?: ""
        set(value) {
            findViewById<View>(R.id.textUnit).visibility =
                if (value.isNotEmpty()) VISIBLE else GONE
            findViewById<TextView>(R.id.textUnit).text = value
        }
    /**
     * Returns the trimmed text, falling back to the hint when that text is empty. For example, a
     * field holding only spaces returns the hint. Returns "" when the view is missing.
     */
    val stringOrHint: String
        get() {
            return (findViewById<View>(R.id.textView) as? TextView)?.let {
                it.text?.trim()?.toString().takeUnless { s -> s.isNullOrEmpty() } ?: it.hint?.toString()
            } ?: ""
        }

    var hint: CharSequence
        get() = findViewById<TextView>(R.id.textView).hint
        set(value) {
            findViewById<TextView>(R.id.textView).hint = value
        }
    /**
     * Left padding of the value field; each padding setter reads the other's stored value so that
     * neither side is lost.
     */
    var titleLen: Float = 0f
        set(value) {
            field = value
            findViewById<TextView>(R.id.textView).setPadding(
                value.toInt(),
                px(15),
                tailLen.toInt(),
                px(15)
            )
        }
    /**
     * Reverses a pixel value through the display density, adding 0.5 before dividing.
     */
    private fun dp(pxValue: Float): Float {
        val scale = resources.displayMetrics.density
        return (pxValue + 0.5f) / scale
    }

    var tailLen: Float = 0f
        set(value) {
            field = value
            findViewById<TextView>(R.id.textView).setPadding(
                titleLen.toInt(),
                px(15),
                value.toInt(),
                px(15)
            )
        }

    /**
     * The marker is shown only when this flag is set and the title is non-empty. It is made
     * INVISIBLE rather than GONE, so its space is kept.
     */
    var notNull = true
        set(value) {
            field = value
            findViewById<TextView>(R.id.textNotNull).visibility =
                if (value && title.isNotEmpty()) VISIBLE else INVISIBLE
        }
    var maxLine = Int.MAX_VALUE
        set(value) {
            field = value
            // Toggling single-line mode resets the line limits, so maxLines is assigned
            // afterwards.
            findViewById<TextView>(R.id.textView).isSingleLine = value == 1
            findViewById<TextView>(R.id.textView).maxLines = value
        }
    var minLine = Int.MAX_VALUE
        set(value) {
            field = value
            findViewById<TextView>(R.id.textView).minLines = value
        }
    private var maxLenFilter: InputFilter? = null
    private var limitFilter: InputFilter? = null

    /**
     * Every call adds another watcher, and none is ever removed. The callback receives the raw,
     * untrimmed text after each change, unlike the trimmed text getter.
     */
    fun addTextAfterListener(callBack: (String) -> Unit) {
        findViewById<KtTextView>(R.id.textView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                callBack.invoke(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    val length: Int
        get() = text.length

    val isEmpty: Boolean
        get() = text.isEmpty()

    fun setTextListener(initText: String? = null, onText: (String) -> Unit) {
        findViewById<KtTextView>(R.id.textView).setTextListener(initText, onText)
    }

    fun setOnEditorActionListener(on: TextView.OnEditorActionListener) {
        findViewById<KtTextView>(R.id.textView).setOnEditorActionListener(on)
    }
}
