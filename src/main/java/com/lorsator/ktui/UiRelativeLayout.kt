/*
 * Builds a KtRelativeLayout. The shared UiGroup setup and isAlphaClick are applied first, then
 * every child is created with this view as its parent, and only then is the finished view added to
 * parent.
 */
package com.lorsator.ktui

import android.content.Context
import android.view.ViewGroup

@Suppress("unused")
open class UiRelativeLayout(initId: String? = null) : UiGroup(initId) {

    open fun initUI(context: Context, view: KtRelativeLayout) {
        super.initUI(context, view)
        isAlphaClick?.run {
            view.isAlphaClick = this
        }
        for (item in childs) {
            item.createView(context, view)
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): KtRelativeLayout {
        val viewGroup = KtRelativeLayout(context)
        initUI(context, viewGroup)
        addToParent(parent, viewGroup)
        return viewGroup
    }
}
