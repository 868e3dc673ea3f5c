/*
 * Describes a text view as a set of nullable properties and applies them to a KtTextView when the
 * view is built. createView makes the view, runs initUI to copy each non-null setting across, and
 * then hands the view to addToParent. Dimension values typed Any are turned into pixels by
 * dimenOf, and text size is converted inline by the same density rule. Label fields are written as
 * a group and refreshed once. Image settings are pushed together through a shared closure that
 * ends with notifyImage.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import com.lorsator.ktui.util.KtColor

@Ui
open class UiText(id: String? = null) : UiView(id) {

    open var text: CharSequence? = null
    open var textColor: Int? = null
    open var hint: String? = null
    open var hintColor: Int? = null
    open var gravity: Int? = null
    open var isTextSelectable: Boolean? = null
    open var minLines: Int? = null
    open var maxLines: Int? = null
    open var maxEms: Int? = null
    open var ellipsis: TextUtils.TruncateAt? = null
    open var bold: Boolean? = null
    open var italic: Boolean? = null
    open var textStyle: String? = null
    /**
     * A String is used as raw pixels, and any other value is read through toString as dp, so 14 at
     * density 3 becomes 42 px.
     */
    open var textSize: Any? = null
    open var letterSpacing: Double? = null
    open var isAutoVisible: Boolean? = null
    open var image: Any? = null
    open var imageRes: Int? = null
    open var imageTop: Any? = null
    open var imageWidth: Any? = null
    open var imageHeight: Any? = null
    open var imagePadding: Any? = null
    open var imageColor: Int? = null
    /**横竖左右排列 相对于图片
     */
    open var imageDirect: String? = null
    open var labelTitleColor: Int? = null
    open var labelTailColor: Int? = null
    open var labelTitle: String? = null
    open var labelText: String? = null
    open var labelTail: String? = null
    open var isAlphaTextClick: Boolean? = null

    open var onText: ((KtTextView, String) -> Unit)? = null

    fun onText(onText: ((KtTextView, String) -> Unit)) {
        this.onText = onText
    }

    /**
     * Strings are taken as pixels, -1 and -2 as layout constants, other values as dp.
     */
    private fun dimenOf(v: Any?): Int {
        // The value is rounded half up after scaling: 14 dp at density 2.0 gives 28.5, which
        // truncates to 28. A null value scales 0.0 and yields 0, and a String that isn't an
        // integer makes toInt throw.
        return when {
            v is String -> {
                v.toInt()
            }
            v == -2 || v == -1 -> {
                v as Int
            }
            else -> {
                (((v?.toString()?.toDouble() ?: 0.0) * Resources.getSystem().displayMetrics.density) + 0.5).toInt()
            }
        }
    }

    open fun initUI(context: Context, view: KtTextView) {
        super.initUI(context, view)
        isAlphaClick?.let {
            view.setAlphaClick(it)
        }
        isAlphaTextClick?.let {
            view.isAlphaTextClick = it
        }
        isAutoVisible?.let {
            view.isAutoVisible = it
        }
        text?.let {
            view.setAutoText(it)
        }
        // The text colour is always set, falling back to KtColor.text when none is given.
        view.setTextColor(textColor ?: KtColor.text)
        hint?.let { view.setHint(it) }
        hintColor?.let { view.setHintTextColor(it) }
        gravity?.let { view.gravity = it }
        isTextSelectable?.let { view.setTextIsSelectable(it) }
        minLines?.let { view.setMinLines(it) }
        maxLines?.let { view.setMaxLines(it) }
        maxEms?.let { view.setMaxEms(it) }
        ellipsis?.let { view.setEllipsize(it) }
        bold?.let { view.setBold(it) }
        italic?.let { view.setItalic(it) }
        textStyle?.let { view.setTextStyle(it) }
        textSize?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (it is String) it.toFloat() else it.toString().toFloat() * Resources.getSystem().displayMetrics.density) }
        letterSpacing?.let { view.letterSpacing = it.toFloat() }

        // Label fields are assigned with isLabelLock on, and the lock is cleared before
        // updateLabel. updateLabel runs only when a title, text or tail is present, so colours
        // alone don't trigger it.
        view.isLabelLock = true
        labelTitleColor?.let { view.labelTitleColor = it }
        labelTailColor?.let { view.labelTailColor = it }
        labelTitle?.let { view.labelTitle = it }
        labelTail?.let { view.labelTail = it }
        labelText?.let { view.setLabelText(it) }
        view.isLabelLock = false
        if (labelTitle != null || labelText != null || labelTail != null) {
            view.updateLabel()
        }

        // Unset image sizes default to 14 dp wide and high with 4 dp padding, an unset top offset
        // becomes 0, and the colour defaults to 0.
        val imFun = {
            view.imageTop = dimenOf(imageTop)
            view.imageWidth = dimenOf(imageWidth ?: 14)
            view.imageHeight = dimenOf(imageHeight ?: 14)
            view.imagePadding = dimenOf(imagePadding ?: 4)
            view.setImageColor(imageColor ?: 0)
            view.imageDirect = imageDirect ?: ""
            view.notifyImage()
        }

        image?.let {
            view.image = it
            imFun()
        }
        // If both image and imageRes are set, the closure runs twice and imageRes is applied last.
        imageRes?.let {
            view.setImageRes(it)
            imFun()
        }
        // The listener passes the view and the received string on to the stored callback.
        onText?.let { event ->
            view.setTextListener { event(view, it) }
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): KtTextView {
        val view = KtTextView(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }

    companion object {
        /**
         * Text Style
         */
        const val TEXT_NORMAL = "normal"
        const val TEXT_BOLD = "bold"
        const val TEXT_DELETE = "delete"
        const val TEXT_UNDER = "under"
    }

}
