/*
 * Creates a UiLinearLayout and runs block on it. When the receiver is a UiGroup, the new layout is
 * also added to it as a child.
 */
@file:JvmName("UiLinearLayoutKt")

package com.lorsator.ktui

fun Any.ui_LinearLayout(
    id: String? = null,
    block: (UiLinearLayout.() -> Unit)? = null
): UiLinearLayout {
    val ui = UiLinearLayout(id)
    block?.invoke(ui)
    if (this is UiGroup) {
        this.addChild(ui)
    }
    return ui
}
