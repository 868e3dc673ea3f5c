/*
 * A subclass supplies getListAdapter and loadData; init wires the adapter, pull to refresh and
 * load more to them. Each loadData must end in loadOk or loadError with the same isRefresh, which
 * stop the spinner and reset the adapter's load-more state. isEnableLoad, fixed by init, decides
 * whether those load-more calls run.
 */
package com.lorsator.mvp.list

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorsator.mvp.R
import com.lorsator.mvp.ext_app.inflate

/**
 * Paged list: pull to refresh on the SwipeRefreshLayout, load more at the end of the RecyclerView.
 * A page shorter than [size] ends loading more.
 */
abstract class ListController<BEAN> {
    lateinit var adapter: BaseQuickAdapter<BEAN, *>
        private set
    private var refreshLayout: SwipeRefreshLayout? = null
    private var isEnableLoad = true

    //page size
    var size = 10

    abstract fun loadData(isRefresh: Boolean)

    abstract fun getListAdapter(): BaseQuickAdapter<BEAN, *>

    fun init(activity: Activity, recyclerView: RecyclerView?, refreshLayout: SwipeRefreshLayout?, isEnableLoad: Boolean) {
        adapter = getListAdapter()
        this.refreshLayout = refreshLayout
        this.isEnableLoad = isEnableLoad
        recyclerView?.run {
            // A layout manager already set, such as a grid, is kept.
            if (layoutManager == null) layoutManager = LinearLayoutManager(activity)
            adapter = this@ListController.adapter
        }
        adapter.setEmptyView(activity.inflate(R.layout.layout_list_empty))
        refreshLayout?.setOnRefreshListener {
            // Load-more stays off until the refreshed page arrives.
            if (isEnableLoad) adapter.setEnableLoadMore(false)
            loadData(true)
        }
        if (isEnableLoad) {
            // Passing recyclerView ties load more to scrolling that list.
            adapter.setOnLoadMoreListener({ loadData(false) }, recyclerView)
        } else {
            adapter.setEnableLoadMore(false)
        }
    }

    /** Shows the refresh spinner; loading is up to the caller. */
    fun refresh() {
        // setRefreshing does not fire the refresh listener, so no loadData runs here.
        refreshLayout?.isRefreshing = true
    }

    fun loadOk(isRefresh: Boolean, list: List<BEAN>) {
        refreshLayout?.isRefreshing = false
        // A refresh replaces the data with a copy of list; later changes to the caller's list do
        // not reach the adapter.
        if (isRefresh) adapter.setNewData(ArrayList(list)) else adapter.addData(list)
        if (!isEnableLoad) return
        if (isRefresh) adapter.setEnableLoadMore(true) else adapter.loadMoreComplete()
        // With size 10, a 7-item page ends loading more. A full 10-item page allows one more
        // request, which ends it if it returns fewer.
        if (list.size < size) adapter.loadMoreEnd(false)
    }

    fun loadError(isRefresh: Boolean) {
        refreshLayout?.isRefreshing = false
        // A failed refresh turns load more back on, since the refresh listener turned it off.
        if (isEnableLoad) { if (isRefresh) adapter.setEnableLoadMore(true) else adapter.loadMoreFail() }
    }

    fun setRefreshing(refreshing: Boolean) {
        refreshLayout?.isRefreshing = refreshing
    }

    /**
     * Reads the adapter's data by position; an index out of range throws.
     */
    operator fun get(position: Int): BEAN = adapter.data[position]
}
