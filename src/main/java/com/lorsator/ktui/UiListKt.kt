/*
 * Creates a UiList of BEAN and applies block to it. The list is attached as a child only when the
 * receiver is a UiGroup.
 */
@file:JvmName("UiListKt")

package com.lorsator.ktui

fun <BEAN> Any.ui_List(
    id: String? = null,
    block: (UiList<BEAN>.() -> Unit)? = null
): UiList<BEAN> {
    val ui = UiList<BEAN>(id)
    block?.invoke(ui)
    if (this is UiGroup) {
        this.addChild(ui)
    }
    return ui
}
