/*
 * Creates a UiDrawerLayout and runs the optional configuration block. It adds the layout as a
 * child only when called on a UiGroup.
 */
package com.lorsator.ktui.custom

import com.lorsator.ktui.UiGroup

inline fun Any.ui_DrawerLayout(id: String? = null, noinline block: (UiDrawerLayout.() -> Unit)? = null): UiDrawerLayout {
    val uiDrawerLayout = UiDrawerLayout(id)
    block?.invoke(uiDrawerLayout)
    if (this is UiGroup) this.addChild(uiDrawerLayout)
    return uiDrawerLayout
}
