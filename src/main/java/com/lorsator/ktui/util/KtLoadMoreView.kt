/*
 * Supplies the adapter library's load-more footer with this module's layout and the ids of its
 * loading, failed and finished views; returning false keeps the finished view shown instead of
 * removed.
 */
package com.lorsator.ktui.util

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.lorsator.ktui.R

class KtLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int {
        return R.layout.kt_layout_loadmore
    }

    override fun getLoadingViewId(): Int {
        return R.id.viewLoading
    }

    override fun getLoadFailViewId(): Int {
        return R.id.viewLoadError
    }

    override fun getLoadEndViewId(): Int {
        return R.id.viewLoadOk
    }

    override fun isLoadEndGone(): Boolean {
        return false
    }

}
