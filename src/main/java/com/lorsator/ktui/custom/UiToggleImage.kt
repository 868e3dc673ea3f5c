/*
 * Describes a toggle image as plain settings and applies them to a new KtToggleImage. createView
 * builds the view, has initUI copy the settings onto it, then attaches it to the parent. A null
 * image or enable field leaves the view's own value untouched, while isChecked is always applied
 * and defaults to false.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.view.ViewGroup
import com.lorsator.ktui.UiImage

open class UiToggleImage(id: String? = null) : UiImage(id) {

    var checkImage0: Any? = null
    var checkImage1: Any? = null
    var checkImage2: Any? = null
    var isEnable: Boolean? = null
    var isChecked: Boolean = false
    var onCheck: ((KtToggleImage, check: Boolean) -> Unit)? = null

    open fun initUI(context: Context, view: KtToggleImage) {
        super.initUI(context, view)
        checkImage0?.let { view.checkImage0 = it }
        checkImage1?.let { view.checkImage1 = it }
        checkImage2?.let { view.checkImage2 = it }
        // Any listener is cleared before setChecked, so the initial state is set while no check
        // listener is attached; the user callback is attached only afterwards.
        view.onCheck = null
        isEnable?.let { view.setEnable(it) }
        view.setChecked(isChecked)
        // Adapts the two-argument callback to the view's one-argument listener by passing this
        // same view as the first argument.
        onCheck?.let { onCheck ->
            view.setOnCheck { check ->
                onCheck.invoke(view, check)
            }
        }
    }

    open override fun createView(context: Context, parent: ViewGroup?): KtToggleImage {
        val view = KtToggleImage(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }

}
