/*
 * Provides a form row that inflates view_form_edit and wraps a title label, a KtEditText, a unit
 * label and a required-mark label, reading its starting setup from the FormEditView styleable
 * attributes. Most properties have no state of their own: their accessors look the child up by id
 * on each call and read or write it directly. The length filter and the decimal filter are kept in
 * separate fields, and resetFilters merges them, so changing one never drops the other. Text is
 * reported trimmed by getText, getLength and isEmpty.
 */
package com.ld.technology.chain.lib.form

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.lorsator.formview.DecimalInputFilter
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.px

@Suppress("UNCHECKED_CAST")
class FormEditView : FrameLayout {

    constructor(context: Context) : super(context) {
        onCreate(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        onCreate(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onCreate(attrs)
    }

    /**
     * The inflated layout is added with -1 width and height, which is MATCH_PARENT. Attributes are
     * read only when attrs is non-null, so the context-only constructor keeps the property
     * defaults.
     */
    private fun onCreate(attrs: AttributeSet?) {
        val view = View.inflate(context, R.layout.view_form_edit, null)
        addView(view, -1, -1)

        //自定义 属性
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.FormEditView)

            // isInfo is read first because the hint default below depends on it.
            isInfo = a.getBoolean(R.styleable.FormEditView_info, false)

            // The title must be set before notNull, because the notNull setter shows the mark only
            // when the title is non-empty.
            setTitle(a.getString(R.styleable.FormEditView_title) ?: "")
            notNull = a.getBoolean(R.styleable.FormEditView_notNull, false)
            setText(a.getString(R.styleable.FormEditView_text) ?: "")
            setUnit(a.getString(R.styleable.FormEditView_unit) ?: "")
            // Editable rows fall back to the "请输入" hint, while info rows get an empty hint.
            setHint(a.getString(R.styleable.FormEditView_hint) ?: (if (!isInfo) "请输入" else ""))

            // map the declared type attribute to an input type
            editType = when (a.getInt(R.styleable.FormEditView_type, 0)) {
                1 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                2 -> InputType.TYPE_CLASS_NUMBER
                3 -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                4 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
            // These are assigned after editType so that the maxLine setter sees any password
            // transformation installed by the input type and puts it back.
            minLine = a.getInt(R.styleable.FormEditView_minLine, 1)
            maxLen = a.getInt(R.styleable.FormEditView_maxLen, Int.MAX_VALUE)
            maxLine = a.getInt(R.styleable.FormEditView_maxLine, Int.MAX_VALUE)
            // Both limits default to -1, so no decimal filter is made unless at least one of them
            // is declared.
            setLimit(a.getInt(R.styleable.FormEditView_limitNumber, -1), a.getInt(R.styleable.FormEditView_limitDecimal, -1))
            setFilter(a.getString(R.styleable.FormEditView_filter))

            // The dimension in pixels is divided by density for TextView.setTextSize. For example,
            // 30px at density 2 gives (30 + 0.5) / 2 = 15.25.
            textSize = dp(a.getDimension(R.styleable.FormEditView_textSize, px(15).toFloat()))
            textColor = a.getColor(R.styleable.FormEditView_textColor, KtColor.text)
            // titleLen is set first, while tailLen is still 0, so its padding uses 0 on the right.
            // The tailLen setter then applies both sides.
            titleLen = a.getDimension(R.styleable.FormEditView_titleLen, px(110).toFloat())
            tailLen = a.getDimension(R.styleable.FormEditView_tailLen, px(15).toFloat())

            a.recycle()
        }

        // A minHeight given to this frame is copied onto the inflated child so the content fills
        // that height.
        if (minimumHeight > 0) {
            view.minimumHeight = minimumHeight
        }
    }

    /**
     * Has no backing field, so it always reflects the edit text's current inputType.
     */
    var editType: Int
        get() = findViewById<KtEditText>(R.id.editText).inputType
        set(value) {
            findViewById<KtEditText>(R.id.editText).inputType = value
        }

    /**
     * 是否是填写内容
     */
    var isInfo = false
        set(value) {
            field = value

            findViewById<KtEditText>(R.id.editText).isEnabled = !value
            if (value) {
                findViewById<KtEditText>(R.id.editText).hint = ""
            }
        }

    /**
     * The mark shows only when this is true and the title is non-empty. INVISIBLE keeps the mark's
     * space in the layout.
     */
    var notNull = true
        set(value) {
            field = value

            findViewById<TextView>(R.id.textNotNull).visibility = if (value && getTitle().isNotEmpty()) View.VISIBLE else View.INVISIBLE
        }

    /**
     * A Kotlin "is" property generates setInfo(Boolean), so this function is renamed for the JVM.
     */
    @JvmName("setInfoFn")
    fun setInfo(value: Boolean) {
        isInfo = value
    }

    @JvmName("setNotNullFn")
    fun setNotNull(value: Boolean) {
        notNull = value
    }

    var title: String
        @JvmName("title") get() = getTitle()
        @JvmName("title") set(value) = setTitle(value)

    fun getTitle(): String {
        val view = findViewById<TextView>(R.id.textTitle)
        return if (view is TextView) {
            view.text.trim().toString()
        } else ""
    }

    fun setTitle(value: String) {
        findViewById<TextView>(R.id.textTitle).text = value

        // The self-assignment re-runs the notNull setter so the mark follows the new title.
        notNull = notNull

    }

    var text: String
        @JvmName("text") get() = getText()
        @JvmName("text") set(value) = setText(value)

    fun getText(): String {
        val view = findViewById<KtEditText>(R.id.editText)
        return if (view is TextView)
            view.text.trim().toString()
        else
            ""
    }

    fun setText(value: String) {
        findViewById<KtEditText>(R.id.editText).setText(value)
    }

    /**
     * A plain field that no child view reads.
     */
    var code = ""

    var unit: String
        @JvmName("unit") get() = getUnit()
        @JvmName("unit") set(value) = setUnit(value)

    fun getUnit(): String {
        val view = findViewById<TextView>(R.id.textUnit)
        return if (view is TextView)
            view.text.trim().toString()
        else
            ""
    }

    fun setUnit(value: String) {
        // An empty unit is GONE, so it takes no space.
        findViewById<TextView>(R.id.textUnit).visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.textUnit).text = value
    }

    /**
     * Returns the trimmed text, or the hint when that text is empty.
     */
    fun getStringOrHint(): String {
        val view = findViewById<KtEditText>(R.id.editText)
        return if (view is TextView) {
            val value = view.text.trim().toString()
            if (value.isEmpty()) {
                view.hint.toString()
            } else value
        } else ""
    }

    var hint: CharSequence?
        @JvmName("hint") get() = getHint()
        @JvmName("hint") set(value) = setHint(value)

    fun getHint(): CharSequence? {
        return findViewById<KtEditText>(R.id.editText).hint
    }

    fun setHint(value: CharSequence?) {
        findViewById<KtEditText>(R.id.editText).hint = value
    }

    /**
     * 最大长度/行数
     */
    var maxLen = Int.MAX_VALUE
        set(value) {
            field = value

            maxLenFilter = InputFilter.LengthFilter(maxLen)
            resetFilters()
        }

    /**
     * A value of 1 switches the edit text to single-line mode. Any other value allows several
     * lines, up to maxLines.
     */
    var maxLine = Int.MAX_VALUE
        set(value) {
            field = value

            // setSingleLine also rewrites max lines, so maxLines is assigned after it.
            // It also replaces the transformation method, so a password one is put back.
            val method = findViewById<KtEditText>(R.id.editText).transformationMethod
            findViewById<KtEditText>(R.id.editText).setSingleLine(value == 1)
            if (method is PasswordTransformationMethod) {
                findViewById<KtEditText>(R.id.editText).transformationMethod = method
            }
            findViewById<KtEditText>(R.id.editText).maxLines = value
        }

    var minLine = Int.MAX_VALUE
        set(value) {
            field = value

            findViewById<KtEditText>(R.id.editText).minLines = value
        }

    /**
     * Kept here because assigning editText.filters replaces the whole array.
     */
    private var maxLenFilter: InputFilter? = null
    private var limitFilter: InputFilter? = null

    /**
     * Nothing changes when both values are negative. A zero or negative side falls back to its
     * default: setLimit(-1, 3) builds DecimalInputFilter(16, 3).
     */
    fun setLimit(limitNumber: Int, limitDecimal: Int) {
        if (limitNumber < 0 && limitDecimal < 0)
            return

        val n = if (limitNumber <= 0) 16 else limitNumber
        val d = if (limitDecimal <= 0) 2 else limitDecimal
        limitFilter = DecimalInputFilter(n, d)

        resetFilters()
    }

    /**
     * A null string leaves the current key listener in place. Otherwise only the characters in s
     * are accepted as typed input.
     */
    fun setFilter(s: String?) {
        if (s != null)
            findViewById<KtEditText>(R.id.editText).keyListener = DigitsKeyListener.getInstance(s)
    }

    var textSize = 0f
        set(value) {
            field = value

            // Applied to the title and the edit text, not to the unit.
            findViewById<TextView>(R.id.textTitle).textSize = value
            findViewById<KtEditText>(R.id.editText).textSize = value
        }
    
    var textColor = KtColor.text
        set(value) {
            field = value

            findViewById<KtEditText>(R.id.editText).setTextColor(value)
        }

    /**
     * The edit text's left padding equals titleLen, so input starts after the title. The title
     * itself is capped at titleLen minus px(43).
     */
    var titleLen = 0f
        set(value) {
            field = value

            findViewById<TextView>(R.id.textTitle).maxWidth = (value - px(43)).toInt()
            findViewById<KtEditText>(R.id.editText).setPadding(value.toInt(), px(15), tailLen.toInt(), px(15))
        }

    /**
     * Sets the right padding and keeps the left padding at titleLen.
     */
    var tailLen = 0f
        set(value) {
            field = value

            findViewById<KtEditText>(R.id.editText).setPadding(titleLen.toInt(), px(15), value.toInt(), px(15))
        }


    val length: Int
        @JvmName("length") get() = getLength()

    /**
     * Counts the trimmed text, so surrounding spaces are not counted.
     */
    fun getLength(): Int {
        return getText().length
    }

    fun isEmpty(): Boolean {
        return getText().isEmpty()
    }


    private fun dp(pxValue: Float): Float {
        val scale = resources.displayMetrics.density
        return (pxValue + 0.5f) / scale
    }

    /**
     * Builds the filter array with the length filter first and the decimal filter second, skipping
     * whichever is null.
     */
    private fun resetFilters() {
        val list = arrayListOf<InputFilter>()
        maxLenFilter?.apply { list.add(this) }
        limitFilter?.apply { list.add(this) }
        findViewById<KtEditText>(R.id.editText).filters = list.toTypedArray()
    }


    /**
     * Each call adds another watcher, and none is removed here. The callback receives the
     * untrimmed text.
     */
    fun addTextAfterListener(callBack: (String) -> Unit) {
        findViewById<KtEditText>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                callBack.invoke(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })
    }

    fun setOnEditorActionListener(on: TextView.OnEditorActionListener) {
        findViewById<KtEditText>(R.id.editText).setOnEditorActionListener(on)
    }

    fun setTextListener(initText: String? = null, onText: (String) -> Unit) {
        findViewById<KtEditText>(R.id.editText).setTextListener(initText, onText)
    }

    /**
     * Unlike setText, this moves the cursor to the end of the new text.
     */
    fun putText(s: String) {
        findViewById<KtEditText>(R.id.editText).setText(s)
        findViewById<KtEditText>(R.id.editText).setSelection(s.length)
    }

    fun getEditTextView() = findViewById<KtEditText>(R.id.editText)

    val editTextView: KtEditText
        @JvmName("editTextView") get() = getEditTextView()

}
