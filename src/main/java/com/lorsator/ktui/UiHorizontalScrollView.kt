/*
 * Describes a horizontal scroll container node. initUI copies the optional settings that are set
 * onto a KtHorizontalScrollView, wires the stored scroll callback and builds each child inside it.
 * createView then attaches the finished view to the parent.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup

open class UiHorizontalScrollView(id: String? = null) : UiGroup(id) {

    var scrollBarSize: Any? = null
    var fillViewport: Boolean? = null
    var overScrollMode: Int? = null

    var onScroll: ((KtHorizontalScrollView, Int) -> Unit)? = null

    /**
     * 滚动监听
     */
    fun onScroll(onScroll: (KtHorizontalScrollView, Int) -> Unit) {
        this.onScroll = onScroll
    }

    open fun initUI(context: Context, view: KtHorizontalScrollView) {
        super.initUI(context, view)
        isAlphaClick?.let {
            view.isAlphaClick = it
        }
        maxWidth?.let {
            // A String is taken as pixels as is, and only Int -1 or -2 pass through unchanged.
            // Anything else is dp scaled by screen density and rounded, e.g. 10 at density 2.0
            // gives 10*2+0.5=20.5, so 20.
            val px = when (it) {
                is String -> it.toInt()
                -2, -1 -> it as Int
                else -> (it.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
            }
            view.maxWidth = px
        }
        fillViewport?.let { view.setFillViewport(it) }
        scrollBarSize?.let {
            // Uses the same String, -1/-2 and dp rules as maxWidth above.
            val px = when (it) {
                is String -> it.toInt()
                -2, -1 -> it as Int
                else -> (it.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
            }
            view.setScrollBarSize(px)
        }
        overScrollMode?.let { view.setOverScrollMode(it) }

        // The view's callback becomes a wrapper that also passes the view itself, so the stored
        // callback receives both the view and the Int.
        onScroll?.let { onScroll ->
            view.onScroll = {
                onScroll(view, it)
            }
        }

        for (v in childs) {
            v.createView(context, view)
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): KtHorizontalScrollView {
        val view = KtHorizontalScrollView(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }
}

fun Any.ui_HorizontalScrollView(id: String? = null, block: (UiHorizontalScrollView.() -> Unit)? = null): UiHorizontalScrollView {
    val ui_View = UiHorizontalScrollView(id)
    block?.invoke(ui_View)
    if (this is UiGroup) {
        this.addChild(ui_View)
    }
    return ui_View
}
