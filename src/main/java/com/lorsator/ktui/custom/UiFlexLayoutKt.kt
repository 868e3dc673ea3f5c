/*
 * Creates a UiFlexLayout and applies the optional block. It attaches the layout as a child only if
 * the receiver is a UiGroup.
 */
package com.lorsator.ktui.custom

import com.lorsator.ktui.UiGroup

inline fun Any.ui_FlexLayout(id: String? = null, noinline block: (UiFlexLayout.() -> Unit)? = null): UiFlexLayout {
    val uiFlexLayout = UiFlexLayout(id)
    block?.invoke(uiFlexLayout)
    if (this is UiGroup) this.addChild(uiFlexLayout)
    return uiFlexLayout
}
