/*
 * A form row that inflates view_form_select and copies styled XML attributes into properties. Each
 * property setter pushes its value onto a child view: the title, value text, unit, arrow or
 * required marker. Calling setSinglePicker or setDoublePicker builds a dialog and installs a click
 * listener that opens it unless isInfo is true. A pick writes the display name into text and the
 * id into code. Setters touch child views, so they work only after onCreate has inflated the
 * layout.
 */
package com.ld.technology.chain.lib.form

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.ui.pub.DoublePickerDialog
import com.ld.technology.chain.ui.pub.SinglePickerDialog
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.px
import com.lorsator.picker.util.PickerBean
import kotlinx.android.synthetic.main.view_form_select.view.*
import org.json.JSONArray

class FormSelectView : FrameLayout {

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

    var isInfo = false
        set(value) {
            field = value

            imageArrow.visibility = if (value) View.GONE else View.VISIBLE
        }

    @JvmName("isInfoFn")
    fun isInfo() = isInfo

    @JvmName("setInfoFn")
    fun setInfo(value: Boolean) {
        isInfo = value
    }

    @JvmName("setNotNullFn")
    fun setNotNull(value: Boolean) {
        notNull = value
    }

    var notNull: Boolean = true
        set(value) {
            field = value
            // The marker shows only when the field is required and has a title. For example,
            // notNull=true with title "" stays INVISIBLE, which keeps its space in the layout.
            textNotNull.visibility = if (!value || title.isEmpty()) View.INVISIBLE else View.VISIBLE
        }

    var title: String = ""
        set(value) {
            field = value
            textTitle.text = value

            // refresh the required marker, it depends on the title
            notNull = notNull
        }


    var text: String
        get() = textView.let { it as? TextView }?.text?.trim()?.toString() ?: ""
        set(value) {
            textView.text = value
        }

    @JvmName("getTextFn")
    fun getText() = text

    @JvmName("setTextFn")
    fun setText(value: String) {
        text = value
    }

    var unit: String
        get() = textUnit.let { it as? TextView }?.text?.trim()?.toString() ?: ""
        set(value) {
            // An empty unit removes the unit view from the layout, so the value text can use that
            // space.
            textUnit.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE

            textUnit.text = value
        }

    /**
     * Holds the picked id or ids. It is written by the picker callbacks or by setCode and is never
     * shown on screen.
     */
    var code: String = ""

    @JvmName("getCodeFn")
    fun getCode() = code

    @JvmName("setCodeFn")
    fun setCode(value: String) {
        code = value
    }

    var hint: String = ""
        set(value) {
            field = value
            textView.hint = value
        }

    @JvmName("getHintFn")
    fun getHint() = hint

    var hintColor: Int = 0
        set(value) {
            field = value
            textView.setHintTextColor(value)
        }

    var formGravity = Gravity.RIGHT
        set(value) {
            field = value
            textView.gravity = value
        }

    var textSize: Float = 0.0f
        set(value) {
            field = value

            textTitle.textSize = textSize
            textView.textSize = textSize
        }
    var titleLen: Float = 0f
        set(value) {
            field = value
            // Left padding reserves titleLen for the title and right padding reserves tailLen. The
            // vertical padding comes from whichever of the two setters ran last.
            textView.setPadding(titleLen.toInt(), px(6), tailLen.toInt(), px(6))
        }
    var tailLen: Float = 0f
        set(value) {
            field = value
            textView.setPadding(titleLen.toInt(), px(5), tailLen.toInt(), px(5))
        }
    var textColor: Int = KtColor.text
        set(value) {
            field = value
            textView.setTextColor(textColor)
        }


    val length: Int
        get() = text.length

    fun isEmpty(): Boolean = text.isEmpty()

    private val activity by lazy {
        // The cast runs on first use, which is the first picker click. It throws
        // ClassCastException if the view's context isn't a BaseActivity.
        context as BaseActivity
    }

    private fun onCreate(attrs: AttributeSet?) {
        val cView = inflate(context, R.layout.view_form_select, null)
        addView(cView, -1, -1)

        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(attrs, R.styleable.FormSelectView)
            // title is set before notNull, so the notNull setter sees the final title when
            // deciding on the marker. In XML notNull defaults to false, while the property itself
            // starts as true.
            isInfo = array.getBoolean(R.styleable.FormSelectView_fv_isInfo, false)
            title = array.getString(R.styleable.FormSelectView_fv_title) ?: ""
            notNull = array.getBoolean(R.styleable.FormSelectView_fv_notNull, false)
            text = array.getString(R.styleable.FormSelectView_fv_text) ?: ""
            hint = array.getString(R.styleable.FormSelectView_fv_hint) ?: "请选择"
            hintColor = array.getColor(R.styleable.FormSelectView_fv_hintColor, KtColor.lineDeep)

            unit = array.getString(R.styleable.FormSelectView_fv_unit) ?: ""
            formGravity = array.getInt(R.styleable.FormSelectView_fv_gravity, Gravity.LEFT)
            // getDimension returns pixels, but TextView.textSize expects sp, so the value is
            // converted back through dp().
            textSize = dp(array.getDimension(R.styleable.FormSelectView_fv_textSize, px(15).toFloat()))
            textColor = array.getColor(R.styleable.FormSelectView_fv_textColor,KtColor.text)

            titleLen = array.getDimension(R.styleable.FormSelectView_fv_titleLen, px(110).toFloat())
            tailLen = array.getDimension(R.styleable.FormSelectView_fv_tailLen, px(0).toFloat())


            array.recycle()
        }
        // A minimumHeight set on this view is copied to the inflated child so the row keeps that
        // height.
        if (minimumHeight > 0) cView.minimumHeight = minimumHeight
    }

    // converts a pixel value to dp
    private fun dp(pxValue: Float): Float {
        val scale: Float = this.resources.displayMetrics.density
        // The 0.5 is added before dividing. For example, 30px at density 2 gives (30+0.5)/2 =
        // 15.25.
        return (pxValue + 0.5f) / scale
    }

    fun setTextListener(
        initText: String? = null,
        onText: ((String) -> Unit)
    ) {
        return textView.setTextListener(initText, onText)
    }

    var pickerSingle: SinglePickerDialog? = null
        private set

    @JvmName("getPickerSingleFn")
    fun getPickerSingle() = pickerSingle

    /**
     * Each call replaces the previous dialog and click listener. An empty code clears the text,
     * but the code is always copied.
     */
    fun setSinglePicker(js: JSONArray, callback: ((pickerBean: PickerBean) -> Unit)? = null) {
        pickerSingle = SinglePickerDialog(context, js) { _, pickerBean ->
            if (pickerBean.code.isEmpty()) {
                text = ""
            } else {
                text = pickerBean.name
            }
            code = pickerBean.code
            callback?.invoke(pickerBean)
        }
        setOnClickListener {
            if (!isInfo) {
                hideSoft(activity)
                pickerSingle?.show()
            }
        }
    }

    var pickerDouble: DoublePickerDialog? = null
        private set

    fun setDoublePicker(
        js: JSONArray, callback: ((
            pickerBean: PickerBean,
            pickerBean2: PickerBean
        ) -> Unit)? = null
    ) {
        // An empty first code clears both text and code. Otherwise the names are joined as "A/B"
        // and the codes as "a,b".
        pickerDouble = DoublePickerDialog(context) { pickerBean, pickerBean2 ->
            if (pickerBean.code.isEmpty()) {
                text = ""
                code = ""
            } else {
                text = pickerBean.name + "/" + pickerBean2.name
                code = pickerBean.code + "," + pickerBean2.code
            }
            callback?.invoke(pickerBean, pickerBean2)
        }
        pickerDouble?.setData(js)
        setOnClickListener {
            if (!isInfo) {
                hideSoft(activity)
                pickerDouble?.show()
            }
        }
    }

    /**
     * Only the single picker is affected. Nothing happens if setSinglePicker hasn't been called.
     */
    fun select(code: String) {
        pickerSingle?.selectCode(code)
    }
}
