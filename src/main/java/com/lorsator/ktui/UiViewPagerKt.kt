package com.lorsator.ktui

@Ui
fun Any.ui_ViewPager(id: String? = null, block: (UiViewPager.() -> Unit)? = null) = UiViewPager(id).apply {
    // The block runs before attaching. A receiver that is not a UiGroup is ignored, leaving the node
    // unattached.
    block?.invoke(this)
    if (this@ui_ViewPager is UiGroup) {
        this@ui_ViewPager.addChild(this)
    }
}
