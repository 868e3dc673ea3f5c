/*
 * Describes a text view with a check state and builds a KtCheckText from it. createView makes the
 * view, runs initUI and then attaches it to the parent. initUI first applies the inherited text
 * settings, then copies only the check images and colours that are not null. It converts the image
 * sizes to pixels and finally sets up the check state and callback in a fixed order.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup
import com.lorsator.ktui.UiText

open class UiCheckText(id: String? = null) : UiText(id) {

    var onCheck: ((view: KtCheckText, isChecked: Boolean) -> Unit)? = null
    var isChecked = false
    var isEnable: Boolean? = null
    var checkColor0: Int? = null
    var checkColor1: Int? = null
    var checkColor2: Int? = null
    var checkImage0: Any? = null
    var checkImage1: Any? = null
    var checkImage2: Any? = null

    /**
     * These defaults are dp values that initUI converts with dpToInt. For example, a width of 15
     * at density 2.0 gives 15 * 2.0 + 0.5 = 30.5, which truncates to 30 pixels.
     */
    override var imageTop: Any? = 1
    override var imageWidth: Any? = 15
    override var imageHeight: Any? = 15
    override var imagePadding: Any? = 6


    open override fun createView(context: Context, parent: ViewGroup?): KtCheckText {
        val ktCheckText = KtCheckText(context)
        initUI(context, ktCheckText)

        addToParent(parent, ktCheckText)

        return ktCheckText
    }

    open fun initUI(context: Context, view: KtCheckText) {
        super.initUI(context, view)
        checkImage0?.let { view.checkImage0 = it }
        checkImage1?.let { view.checkImage1 = it }
        checkImage2?.let { view.checkImage2 = it }
        checkColor0?.let { view.checkColor0 = it }
        checkColor1?.let { view.checkColor1 = it }
        checkColor2?.let { view.checkColor2 = it }
        imageTop?.let { view.imageTop = dpToInt(it) }
        imageWidth?.let { view.imageWidth = dpToInt(it) }
        imageHeight?.let { view.imageHeight = dpToInt(it) }
        imagePadding?.let { view.imagePadding = dpToInt(it) }
        
        // The old callback is cleared, then isChecked is assigned, and only after that is the
        // user's onCheck attached. So the user's callback is not yet wrapped when the initial
        // state is set.
        view.onCheck = null
        isEnable?.let { view.isEnable = it }
        view.isChecked = isChecked
        // The user's callback gets the view as well as the new state. The view's own listener
        // passes only the boolean.
        onCheck?.let { view.setOnCheck { isChecked -> it.invoke(view, isChecked) } }
    }

    // Strings are taken as pixels, -1 and -2 are passed through as layout constants, anything else is converted from dp
    private fun dpToInt(value: Any): Int = when {
        value is String -> value.toInt()
        value == -2 || value == -1 -> value as Int
        else -> (value.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
    }

}
