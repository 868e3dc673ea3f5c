/*
 * Describes a pager and fills a KtViewPager from one of three page sources when the view is built.
 * createView builds the view, initUI applies the swipe and offscreen settings and then the pages,
 * and addToParent attaches it.
 */
package com.lorsator.ktui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorsator.ktui.util.KtFragItem

@Ui
open class UiViewPager(id: String? = null) : UiGroup(id) {

    var pageLimit: Int? = null
    var canMove: Boolean = true
    var fragmentManager: FragmentManager? = null
    var fragItems: List<KtFragItem>? = null
    var fragments: List<Fragment>? = null

    open fun initUI(context: Context, view: KtViewPager) {
        super.initUI(context, view)
        isAlphaClick?.let {
            view.isAlphaClick = it
        }
        view.canMove = canMove
        pageLimit?.let {
            // The limit is capped at one less than the page count: a limit of 5 with 3 pages
            // becomes 2.
            val pageCount = fragItems?.size ?: fragments?.size ?: childs.size
            // With no pages at all and a limit of 0 or more, the value passed is -1.
            view.setOffscreenPageLimit(if (it >= pageCount) pageCount - 1 else it)
        }
        // Page sources are checked in order: fragItems, then fragments, then the child nodes, each
        // built into a view. With no children, an empty list is set.
        if (fragItems != null) {
            view.setFragItems(fragItems!!, fragmentManager)
        } else if (fragments != null) {
            view.setFragments(fragments!!, fragmentManager)
        } else {
            val views = mutableListOf<View>()
            if (childs.isNotEmpty()) {
                for (uiItem in childs) {
                    views.add(uiItem.createView(context))
                }
            }
            view.setViewList(views)
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): KtViewPager {
        val view = KtViewPager(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }

}
