/*
 * Creates a UiRelativeLayout and applies block to it. The layout becomes a child only when the
 * receiver is a UiGroup.
 */
@file:JvmName("UiRelativeLayoutKt")

package com.lorsator.ktui

fun Any.ui_RelativeLayout(
    id: String? = null,
    block: (UiRelativeLayout.() -> Unit)? = null
): UiRelativeLayout {
    val ui = UiRelativeLayout(id)
    block?.invoke(ui)
    if (this is UiGroup) {
        this.addChild(ui)
    }
    return ui
}
