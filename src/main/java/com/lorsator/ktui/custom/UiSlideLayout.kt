/*
 * Builds a KtSlideLayout, applies the base group setup and the optional alpha-click,
 * swipe-direction and enable flags, then creates every child view inside it before attaching the
 * layout to its parent. Width defaults to MATCH_PARENT.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.view.ViewGroup
import com.lorsator.ktui.UiGroup

open class UiSlideLayout(id: String? = null) : UiGroup(id) {
    override var width: Any? = ViewGroup.LayoutParams.MATCH_PARENT
    var isLeftSwipe: Boolean? = null
    var enable: Boolean? = null

    open fun initUI(context: Context, view: KtSlideLayout) {
        super.initUI(context, view)
        isAlphaClick?.let { view.isAlphaClick = it }
        isLeftSwipe?.let { view.leftSwipe = it }
        enable?.let { view.swipeEnable = it }
        // Children are created after the layout's own settings, in the order they were added, each
        // with this layout as its parent.
        for (ui in childs) {
            ui.createView(context, view)
        }
    }
    override fun createView(context: Context, parent: ViewGroup?): KtSlideLayout {
        val view = KtSlideLayout(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }
}
fun Any.ui_SlideLayout(id: String? = null, block: (UiSlideLayout.() -> Unit)? = null): UiSlideLayout {
    val group = UiSlideLayout(id)
    if (block != null) group.block()
    if (this is UiGroup) addChild(group)
    return group
}
