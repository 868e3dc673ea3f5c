package com.lorsator.ktui.custom

import com.lorsator.ktui.UiGroup
import com.lorsator.ktui.UiView

/**
 * The block runs before the view is added; only a UiGroup receiver adds it as a child.
 */
fun Any.ui_BannerView(id: String? = null, block: (UiBannerView.() -> Unit)? = null): UiBannerView = UiBannerView(id).apply {
    block?.invoke(this)
    if (this@ui_BannerView is UiGroup) {
        this@ui_BannerView.addChild(this as UiView)
    }
}
