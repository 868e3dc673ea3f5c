/*
 * Wraps an inflated form row with a title, an editable field, a unit label and a right-side area,
 * and exposes them as properties whose setters write straight into the child views. Construction
 * inflates the layout and, when XML attributes are given, reads them by styleable index to set the
 * title, input type, line and length limits, filters, text style and padding. The length filter
 * and the decimal filter share one filter array, which resetFilters rebuilds whenever either
 * changes. The right-side area either opens a single-choice picker that puts the chosen name in
 * the field and its code in code, or runs a caller's click handler.
 */
package com.ld.technology.chain.lib.form

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ld.technology.chain.R
import com.ld.technology.chain.ui.pub.SinglePickerDialog
import com.lorsator.formview.DecimalInputFilter
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.px
import com.lorsator.picker.util.PickerBean

import org.json.JSONArray

class FormEditOrSelectView : FrameLayout {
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

    private fun onCreate(attrs: AttributeSet?) {
        // With a null root the layout's own root layout params are dropped, so addView passes
        // MATCH_PARENT for both sides explicitly.
        val view = inflate(context, R.layout.view_form_edit_or_select, null)
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        if (attrs != null) {
            val attributes =
                context.obtainStyledAttributes(attrs, R.styleable.FormEditOrSelectView)
            // Attributes are read by positional index into the styleable array. Order matters:
            // isInfo is set before hint so the default hint depends on it, and hint comes after
            // isInfo so an XML hint survives the hint clearing in isInfo's setter.
            title = attributes.getString(15) ?: ""
            isInfo = attributes.getBoolean(3, false)
            notNull = attributes.getBoolean(9, false)
            text = attributes.getString(12) ?: ""
            unit = attributes.getString(17) ?: ""
            hint = attributes.getString(2) ?: (if (!isInfo) "请输入" else "")
            // An index value of 0 (the default) or anything not listed falls to the multi-line
            // text branch; without attrs the input type stays as the layout defines it.
            when (attributes.getInt(0, 0)) {
                1 -> {
                    editTextView.inputType =
                        InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                2 -> {
                    editTextView.inputType = InputType.TYPE_CLASS_NUMBER
                }
                3 -> {
                    editTextView.inputType =
                        InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
                }
                4 -> {
                    editTextView.inputType =
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                else -> {
                    editTextView.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                }
            }
            minLine = attributes.getInt(8, 1)
            // With the default Int.MAX_VALUE the setter still installs a LengthFilter, so a length
            // filter is always present when attrs are given.
            maxLen = attributes.getInt(6, Int.MAX_VALUE)
            maxLine = attributes.getInt(7, Int.MAX_VALUE)
            // Both defaults are -1, so setLimit returns early and no decimal filter is added
            // unless at least one limit is given.
            setLimit(
                attributes.getInt(5, -1),
                attributes.getInt(4, -1)
            )
            // Runs after the input type is chosen; TextView.setKeyListener also applies the key
            // listener's input type to the field.
            setFilter(attributes.getString(1))
            textSize = dp(
                attributes.getDimension(
                    14,
                    px(15).toFloat()
                )
            )
            textColor = attributes.getColor(
                13,
                KtColor.text
            )
            titleLen = attributes.getDimension(
                16,
                px(110).toFloat()
            )
            // titleLen is set first while tailLen is still 0, so the right padding is only correct
            // once this line runs.
            tailLen = attributes.getDimension(
                11,
                px(15).toFloat()
            )
            attributes.recycle()
        }
        // Copies a minimum height already applied by the super constructor onto the inflated
        // child, so the child fills at least that height.
        if (this.minimumHeight > 0) {
            view.minimumHeight = this.minimumHeight
        }
    }

    var minLine = Int.MAX_VALUE
        set(value) {
            field = value
            editTextView.minLines = field
        }

    var maxLine = Int.MAX_VALUE
        set(value) {
            field = value
            // Only a value of exactly 1 turns on single-line mode; any other value allows multiple
            // lines up to the limit.
            editTextView.isSingleLine = field == 1
            editTextView.maxLines = field
        }
    var maxLen = Int.MAX_VALUE
        set(value) {
            field = value
            // Only the stored filter is replaced; resetFilters rebuilds the whole array so the
            // decimal limit filter is kept too.
            maxLenFilter = InputFilter.LengthFilter(maxLen)
            resetFilters()
        }

    private var maxLenFilter: InputFilter? = null
    private var limitFilter: InputFilter? = null

    fun setLimit(limitNumber: Int, limitDecimal: Int) {
        // Both limits negative means no limit is requested and the filters stay as they are; a
        // single non-positive value is replaced by a default, e.g. setLimit(-1, 3) builds
        // DecimalInputFilter(16, 3).
        if (limitNumber < 0 && limitDecimal < 0) {
            return
        }
        val number = if (limitNumber <= 0) 16 else limitNumber
        val decimal = if (limitDecimal <= 0) 2 else limitDecimal
        limitFilter = DecimalInputFilter(number, decimal)
        resetFilters()
    }

    fun setFilter(filter: String?) {
        if (filter != null) {
            // Restricts typed characters to those in the given string; null leaves the current key
            // listener unchanged.
            editTextView.keyListener = DigitsKeyListener.getInstance(filter)
        }
    }

    var textColor = KtColor.text
        set(value) {
            field = value
            editTextView.setTextColor(field)
        }
    var textSize = 0F
        set(value) {
            field = value
            // The same size is applied to both the title and the field.
            findViewById<TextView>(R.id.textTitle).textSize = value
            editTextView.textSize = value
        }

    var titleLen = 0F
        set(value) {
            field = value
            // Top and bottom padding are fixed at px(15); the left side comes from titleLen and
            // the right side from tailLen, so both setters rewrite all four sides.
            editTextView.setPadding(titleLen.toInt(), px(15), tailLen.toInt(), px(15))
        }

    fun setTitleLen(value: Int) {
        titleLen = value.toFloat()
    }

    fun setTailLen(value: Int) {
        tailLen = value.toFloat()
    }

    // Converts a pixel dimension into the unit expected by TextView.setTextSize
    private fun dp(pxValue: Float): Float {
        // Worked example: 30 px at density 2 gives (30 + 0.5) / 2 = 15.25.
        val scale = resources.displayMetrics.density
        return (pxValue + 0.5f) / scale
    }

    var isInfo = false
        set(value) {
            field = value
            // Info mode disables editing and hides the right-side area; turning it back off does
            // not restore a cleared hint.
            editTextView.isEnabled = !value
            findViewById<KtLinearLayout>(R.id.viewRight).visibility =
                if (!value) VISIBLE else GONE
            if (value) {
                editTextView.hint = ""
            }
        }
    /**
     * Holds the code of the item last chosen in the single picker.
     */
    var code = ""
    var notNull = true
        set(value) {
            field = value
            // INVISIBLE rather than GONE keeps the marker's space; the marker shows only when
            // notNull is true and the title is non-empty.
            findViewById<TextView>(R.id.textNotNull).visibility =
                if (!value || title.isEmpty()) INVISIBLE else VISIBLE
        }
    var tailLen = 0F
        set(value) {
            field = value
            editTextView.setPadding(titleLen.toInt(), px(15), field.toInt(), px(15))
        }

    var editType: Int
        get() = editTextView.inputType
        set(value) {
            editTextView.inputType = value
        }
    var title: String
        get() =
            (findViewById<View>(R.id.textTitle) as? TextView)?.text?.trim()?.toString() ?: ""
        set(value) {
            findViewById<TextView>(R.id.textTitle).text = value
            // Reassigning notNull to itself reruns its setter so the required marker is rechecked
            // against the new title.
            notNull = notNull
        }
    var text: String
        get() = (editTextView as? TextView)?.text?.trim()?.toString() ?: ""
        set(value) {
            editTextView.setText(value)
        }

    var unit: String
        get() = (findViewById<View>(R.id.textUnit) as? TextView)?.text?.trim()?.toString() ?: ""
        set(value) {
            // An empty unit removes the label from the layout with GONE.
            findViewById<TextView>(R.id.textUnit).visibility =
                if (value.isNotEmpty()) VISIBLE else GONE
            findViewById<TextView>(R.id.textUnit).text = value
        }
    fun getStringOrHint(): String {
        return (editTextView as? TextView)?.let {
            val t = it.text.trim().toString()
            // Falls back to the hint only when the trimmed text is empty.
            if (t.isEmpty()) it.hint.toString() else t
        } ?: ""
    }

    var hint: CharSequence?
        get() = editTextView.hint
        set(value) {
            editTextView.hint = value
        }

    val length: Int
        get() = text.length
    val isEmpty: Boolean
        get() = text.isEmpty()
    val editTextView: KtEditText
        get() = findViewById(R.id.editText)

    /**
     * Assigning filters replaces the field's whole filter array, so any filter not held in these
     * two fields is dropped; the length filter always comes before the decimal filter.
     */
    private fun resetFilters() {
        val filterList = arrayListOf<InputFilter?>()
        if (maxLenFilter != null) {
            filterList.add(maxLenFilter)
        }
        if (limitFilter != null) {
            filterList.add(limitFilter)
        }
        findViewById<KtEditText>(R.id.editText).filters = filterList.toTypedArray()
    }

    fun addTextAfterListener(callBack: (text: String) -> Unit) {
        // Each call adds another watcher instead of replacing one; the callback gets the full
        // untrimmed text after every change, including programmatic setText.
        editTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                callBack.invoke(s.toString())
            }

        })
    }

    fun setOnEditorActionListener(
        onEditorActionListener: TextView.OnEditorActionListener
    ) {
        editTextView.setOnEditorActionListener(onEditorActionListener)
    }

    fun setTextListener(firstText: String? = null, listener: (String) -> Unit) {
        editTextView.setTextListener(firstText, listener)
    }

    fun putText(str: String) {
        // Setting the selection to the string's length puts the cursor after the inserted text.
        editTextView.setText(str)
        editTextView.setSelection(str.length)
    }

    var pickerSingle: SinglePickerDialog? = null
        private set
    fun setSinglePicker(js: JSONArray, callback: ((item: PickerBean) -> Unit)? = null) {
        pickerSingle = SinglePickerDialog(
            context,
            js
        ) { position: Int, item: PickerBean ->
            if (item.code.isEmpty()) {
                text = ""
            } else {
                text = item.name
            }
            code = item.code
            callback?.invoke(item)
        }
        // Replaces any earlier click listener on the right-side area, and setRightOnClickListener
        // likewise replaces this one.
        findViewById<KtLinearLayout>(R.id.viewRight).setOnClickListener {
            if (!isInfo) {
                (context as Activity).hideSoft()
                pickerSingle?.show()
            }
        }
    }

    fun setRightOnClickListener(onClick: () -> Unit) {
        // Runs whether or not isInfo is set, unlike the picker listener.
        findViewById<KtLinearLayout>(R.id.viewRight).setOnClickListener {
            onClick.invoke()
        }
    }
}
