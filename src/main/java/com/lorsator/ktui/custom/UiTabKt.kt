/*
 * Creates a UiTab, applies the optional block, and adds it to a UiGroup receiver.
 */
package com.lorsator.ktui.custom

import com.lorsator.ktui.UiGroup

inline fun Any.ui_Tab(id: String? = null, noinline block: (UiTab.() -> Unit)? = null): UiTab {
    val view = UiTab(id)
    block?.also {
        view.it()
    }
    if (this is UiGroup) {
        addChild(view)
    }
    return view
}
