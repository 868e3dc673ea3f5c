/*
 * Creates a UiScrollView and applies block to it. It is attached as a child only inside a UiGroup.
 */
@file:JvmName("UiScrollViewKt")

package com.lorsator.ktui

fun Any.ui_ScrollView(
    id: String? = null,
    block: (UiScrollView.() -> Unit)? = null
): UiScrollView {
    val ui = UiScrollView(id)
    block?.invoke(ui)
    if (this is UiGroup) {
        this.addChild(ui)
    }
    return ui
}
