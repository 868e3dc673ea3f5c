/*
 * Describes a text button declaratively: callers set nullable properties, usually inside the
 * ui_Button block, and createView later builds a KtButton and copies them onto it. initUI runs the
 * base UiView setup first, then applies each property only when it is non-null, so unset ones
 * leave the view's own defaults; text color is the exception and falls back to KtColor.text.
 * ui_Button runs the configuration block before registering the description with a UiGroup
 * receiver, so the group sees a fully configured child.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import com.lorsator.ktui.util.KtColor

open class UiButton(id: String? = null) : UiView(id) {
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

    open var isAlphaTextClick: Boolean? = null


    /**
     * Called with the created KtButton and the String its text listener reports; it is only wired
     * up in initUI when non-null.
     */
    var onText: ((KtButton, String) -> Unit)? = null

    fun onText(onText: ((KtButton, String) -> Unit)) {
        this.onText = onText
    }

    open fun initUI(context: Context, view: KtButton) {
        super.initUI(context, view)
        isAlphaClick?.run {
            view.isAlphaClick = this
        }
        isAlphaTextClick?.run {
            view.isAlphaTextClick = this
        }
        isAutoVisible?.run {
            view.isAutoVisible = this
        }
        text?.run {
            view.autoText = this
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
        // A String is taken as pixels; any other value is read through toString() as dp and scaled
        // by the system density, so 14 at density 3.0 gives 42px while "42" gives 42px directly,
        // and non-numeric text throws NumberFormatException.
        textSize?.run {
            val size: Float = when (this) {
                is String -> this.toFloat()
                else -> this.toString().toFloat() * Resources.getSystem().displayMetrics.density
            }
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        onText?.run {
            view.setTextListener {
                this(view, it)
            }
        }
    }

    /**
     * The view is fully initialised before addToParent attaches it.
     */
    override fun createView(context: Context, parent: ViewGroup?): KtButton {
        val view = KtButton(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }
}

fun Any.ui_Button(id: String? = null, block: (UiButton.() -> Unit)? = null): UiButton {
    val view = UiButton(id)
    block?.invoke(view)
    if (this is UiGroup) {
        this.addChild(view)
    }
    return view
}
