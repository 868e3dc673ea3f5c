/*
 * Describes a frame container node: creating it builds a KtFrameLayout, applies the shared and
 * alpha-click settings, builds each child into it in insertion order, then attaches it to the
 * parent.
 */
package com.lorsator.ktui

import android.content.Context
import android.view.ViewGroup

open class UiFrameLayout(id: String? = null) : UiGroup(id) {

    open fun initUI(context: Context, view: KtFrameLayout) {
        super.initUI(context, view)
        isAlphaClick?.let {
            view.setAlphaClick(it)
        }
        for (v in childs) {
            v.createView(context, view)
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): KtFrameLayout {
        val view = KtFrameLayout(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }
}


/**
 * The block runs before attaching, so nested builders inside it add to this node; a receiver that
 * is not a group just gets the node back.
 */
fun Any.ui_FrameLayout(id: String? = null, block: (UiFrameLayout.() -> Unit)? = null): UiFrameLayout {
    val ui_View = UiFrameLayout(id)
    block?.invoke(ui_View)
    if (this is UiGroup) {
        this.addChild(ui_View)
    }
    return ui_View
}
