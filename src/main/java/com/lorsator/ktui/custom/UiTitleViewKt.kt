/*
 * Creates a UiTitleView, runs the optional block on it, then adds it to a UiGroup receiver.
 */
package com.lorsator.ktui.custom

import com.lorsator.ktui.UiGroup

inline fun Any.ui_TitleView(id: String? = null, noinline block: (UiTitleView.() -> Unit)? = null): UiTitleView {
    val view = UiTitleView(id)
    block?.also {
        view.it()
    }
    if (this is UiGroup) {
        addChild(view)
    }
    return view
}
