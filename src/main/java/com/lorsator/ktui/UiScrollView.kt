/*
 * Describes a scroll view as nullable settings plus refresh and scroll callbacks, and builds a
 * KtScrollView from them. createView makes the view, and initUI runs the shared UiGroup setup and
 * copies each non-null setting across. It also wraps the stored callbacks and creates the children
 * inside the view before the view is attached to parent.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup

@Suppress("unused")
open class UiScrollView(initId: String? = null) : UiGroup(initId) {

    var fillViewport: Boolean? = null
    var scrollBarSize: Any? = null// 滚动条宽度
    var overScrollMode: Int? = null//设置滚动到边界效果
    var isRefresh: Boolean? = null// 设置是否开启下拉刷新
    var refreshColor: Int? = null// 设置刷新时 指示器颜色

    /**
     * These can be set either by assignment or through the onRefresh and onScroll functions below;
     * initUI wraps them so that each runs with the KtScrollView as receiver.
     */
    var onRefresh: (KtScrollView.() -> Unit)? = null
    var onScroll: (KtScrollView.(state: Int) -> Unit)? = null
    fun onRefresh(onRefresh: KtScrollView.() -> Unit) {
        this.onRefresh = onRefresh
    }

    fun onScroll(onScroll: KtScrollView.(state: Int) -> Unit) {
        this.onScroll = onScroll
    }

    open fun initUI(context: Context, view: KtScrollView) {
        super.initUI(context, view)
        isAlphaClick?.run {
            view.isAlphaClick = this
        }
        // maxHeight is converted the same way as scrollBarSize: 100 at a density of 3.0 gives 100
        // * 3.0 + 0.5 = 300.5, which is truncated to 300 px.
        maxHeight?.let {
            // Strings are raw pixels, -1/-2 pass through, other numbers are dp
            view.maxHeight = when {
                it is String -> it.toInt()
                it == -2 || it == -1 -> it as Int
                else -> (it.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
            }
        }
        fillViewport?.run {
            view.setFillViewport(this)
        }
        isRefresh?.run {
            view.isEnableRefresh = this
            // Turning refresh off also removes the refresh layout's click listener and clears the
            // refresh layout; true only sets the flag.
            if (!this) {
                view.getRefreshLayout()?.setOnClickListener(null)
                view.setRefreshLayout(null)
            }
        }
        scrollBarSize?.let {
            view.setScrollBarSize(
                when {
                    // A string that is not a number throws NumberFormatException here.
                    it is String -> it.toInt()
                    it == -2 || it == -1 -> it as Int
                    else -> (it.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
                }
            )
        }
        overScrollMode?.run {
            view.overScrollMode = this
        }
        refreshColor?.run {
            view.refreshColor = this
            // The color is stored on the view, and it is also applied to the indicator if a
            // refresh layout is present at this point.
            view.getRefreshLayout()?.setColorSchemeColors(this)
        }
        onRefresh?.run {
            view.onRefresh = { this(view) }
        }
        onScroll?.run {
            view.onScroll = { newState ->
                this(view, newState)
            }
        }
        // Children are built after all scroll settings and callbacks are in place.
        for (item in childs) {
            item.createView(context, view)
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): KtScrollView {
        val viewGroup = KtScrollView(context)
        initUI(context, viewGroup)
        addToParent(parent, viewGroup)
        return viewGroup
    }
}
