package com.lorsator.ktui

@Ui
fun ui_View(parent: Any, id: String? = null, block: (UiView.() -> Unit)? = null) = UiView(id).apply {
    // The block runs before attaching. A parent that is not a UiGroup is ignored, leaving the node
    // unattached.
    block?.invoke(this)
    if (parent is UiGroup) {
        parent.addChild(this)
    }
}
