package com.lorsator.ktui

@Ui
fun Any.ui_View(id: String? = null, block: (UiView.() -> Unit)? = null) = UiView(id).apply {
    // The block runs before attaching. A receiver that is not a UiGroup is ignored, leaving the node
    // unattached.
    block?.invoke(this)
    if (this@ui_View is UiGroup) {
        this@ui_View.addChild(this)
    }
}
