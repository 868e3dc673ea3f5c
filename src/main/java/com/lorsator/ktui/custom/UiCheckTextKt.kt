/*
 * Builds a UiCheckText and applies the optional block. It registers the result as a child only
 * when the receiver is a UiGroup.
 */
package com.lorsator.ktui.custom

import com.lorsator.ktui.UiGroup

inline fun Any.ui_CheckText(id: String? = null, noinline block: (UiCheckText.() -> Unit)? = null): UiCheckText {
    val uiCheckText = UiCheckText(id)
    block?.invoke(uiCheckText)
    if (this is UiGroup) this.addChild(uiCheckText)
    return uiCheckText
}
