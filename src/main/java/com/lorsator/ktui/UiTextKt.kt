package com.lorsator.ktui

@Ui
fun Any.ui_Text(id: String? = null, block: (UiText.() -> Unit)? = null) = UiText(id).apply {
    // The block runs before attaching. A receiver that is not a UiGroup is ignored, leaving the node
    // unattached.
    block?.invoke(this)
    if (this@ui_Text is UiGroup) {
        this@ui_Text.addChild(this)
    }
}
