/*
 * DSL builder that creates a UiToggleImage, runs the optional block on it, and adds it to a
 * UiGroup receiver.
 */
@file:JvmName("UiToggleImageKt")

package com.lorsator.ktui.custom

import com.lorsator.ktui.UiGroup

inline fun Any.ui_ToggleImage(id: String? = null, noinline block: (UiToggleImage.() -> Unit)? = null): UiToggleImage {
    val ui_child = UiToggleImage(id)
    block?.invoke(ui_child)
    if (this is UiGroup) addChild(ui_child)
    return ui_child
}
