/*
 * Describes an editable text field the same way UiButton describes a button, with extra settings
 * for a clear button, input type, numeric limits, length and character filtering. createView
 * builds a KtEditText, and initUI applies base UiView setup, then the text and style properties,
 * then the clear button, then limits and filter, then the text callback. Limits are set first, and
 * resetLimit is called once after all of them, before the filter string.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.Resources
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import com.lorsator.ktui.util.KtColor

open class UiEdit(id: String? = null) : UiView(id) {
    var text: CharSequence? = null
    var textColor: Int? = null

    var hint: String? = null
    var hintColor: Int? = null

    var gravity: Int? = null

    var isTextSelectable: Boolean? = null

    //最小行数
    var minLines: Int? = null

    //最大行数
    var maxLines: Int? = null

    //超出最大行数的省略
    var ellipsis: TextUtils.TruncateAt? = null

    //粗体
    var bold: Boolean? = null
    //斜体
    var italic: Boolean? = null
    var textStyle: String? = null
    // 字符串按px直接使用，其他数值按dp换算成px
    var textSize: Any? = null

    var isAutoVisible: Boolean? = null


    // 是否显示删除按钮
    var isClear: Boolean? = null
    var clearSize: Any? = null
    var clearColor: Int? = null

    // 输入类型
    var inputType: Int? = null

    // 小数，整数限制
    var limitNumber: Int? = 0
    var limitDecimal: Int? = 0

    // 最大长度
    var maxLen: Int? = null

    // 输入过滤
    var filter: String? = null

    var onText: ((KtEditText, String) -> Unit)? = null

    fun onText(onText: ((KtEditText, String) -> Unit)) {
        this.onText = onText
    }

    open fun initUI(context: Context, view: KtEditText) {
        super.initUI(context, view)
        isAlphaClick?.run {
            view.isAlphaClick = this
        }
        isAutoVisible?.run {
            view.isAutoVisible = this
        }
        text?.run {
            view.setAutoText(this)
        }
        view.setTextColor(textColor ?: KtColor.text)
        hint?.run {
            view.hint = this
        }
        hintColor?.run {
            view.setHintTextColor(this)
        }
        gravity?.run {
            view.gravity = this
        }
        isTextSelectable?.run {
            view.setTextIsSelectable(this)
        }
        minLines?.run {
            view.minLines = this
        }
        maxLines?.run {
            // A maxLines of 1 also turns on single-line mode; any other value turns it off.
            view.isSingleLine = this == 1
            view.maxLines = this
        }
        ellipsis?.run {
            view.ellipsize = this
        }
        bold?.run {
            view.bold = this
        }
        italic?.run {
            view.italic = this
        }
        textStyle?.run {
            view.textStyle = this
        }
        hintColor?.run {
            view.setHintTextColor(this)
        }
        textSize?.run {
            val size: Float = when (this) {
                is String -> this.toFloat()
                else -> this.toString().toFloat() * Resources.getSystem().displayMetrics.density
            }
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }

        isClear?.run {
            // The size falls back from clearSize to textSize to 14. A String is taken as pixels,
            // -2 and -1 pass through unchanged, and anything else is dp rounded to pixels: 14 at
            // density 2.75 gives 14*2.75+0.5 = 39.
            val um = clearSize ?: textSize ?: 14
            val size: Int = when (um) {
                is String -> um.toInt()
                -2, -1 -> um as Int
                else -> (um.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
            }
            // initClear is called whenever isClear is non-null, with false as well as true.
            view.initClear(this, size, clearColor)
        }

        inputType?.run {
            view.inputType = this
        }
        limitNumber?.run {
            view.setLimitNumber(this)
        }
        limitDecimal?.run {
            view.setLimitDecimal(this)
        }
        maxLen?.run {
            view.maxLenFilter = InputFilter.LengthFilter(this)
        }
        // Runs once after all three limits are assigned; with the 0 defaults this holds unless
        // both limit fields were nulled and maxLen is unset.
        if (limitNumber != null || limitDecimal != null || maxLen != null) {
            view.resetLimit()
        }
        filter?.run {
            view.setFilter(this)
        }

        onText?.run {
            view.setTextListener {
                this(view, it)
            }
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): KtEditText {
        val view = KtEditText(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }

    companion object {
        /**
         * Presets for inputType that OR an InputType class with a variation or flag; for example,
         * INPUT_DECIMAL allows numbers with a decimal point.
         */
        const val INPUT_TEXT: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        const val INPUT_TEXT_CODE: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        const val INPUT_PASSWORD: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        const val INPUT_NUMBER: Int = InputType.TYPE_CLASS_NUMBER
        const val INPUT_DECIMAL: Int = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }
}

/**
 * Same as ui_Button: the block runs first, then addChild is called if the receiver is a UiGroup.
 */
fun Any.ui_Edit(id: String? = null, block: (UiEdit.() -> Unit)? = null): UiEdit {
    val view = UiEdit(id)
    block?.invoke(view)
    if (this is UiGroup) {
        this.addChild(view)
    }
    return view
}
