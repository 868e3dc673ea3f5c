/*
 * Adds a controller-driven list to a BaseFragment. The anonymous ListController in list calls back
 * into this fragment's abstract loadData and getListAdapter. The public and protected methods just
 * forward to it. The expected order is init first, then loadData results reported through loadOk
 * or loadError.
 */
package com.lorsator.mvp.list

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorsator.mvp.BaseFragment

abstract class BaseListFragment<BEAN> : BaseFragment() {

    var list: ListController<BEAN> = object : ListController<BEAN>() {
        override fun loadData(isRefresh: Boolean) {
            this@BaseListFragment.loadData(isRefresh)
        }

        override fun getListAdapter(): QuickAdapter<BEAN> {
            return this@BaseListFragment.getListAdapter()
        }
    }

    fun init(recyclerView: RecyclerView?, refreshLayout: SwipeRefreshLayout? = null, isEnableLoad: Boolean = true) {
        // activity!! throws a NullPointerException when activity is null, so call init only once
        // the fragment has an activity.
        list.init(activity!!, recyclerView, refreshLayout, isEnableLoad)
    }

    protected fun getAdapter(): BaseQuickAdapter<BEAN, *> {
        return list.adapter
    }

    protected fun refresh() {
        list.refresh()
    }

    fun loadOk(isRefresh: Boolean, aList: List<BEAN>) {
        list.loadOk(isRefresh, aList)
    }

    override fun loadError(isRefresh: Boolean) {
        list.loadError(isRefresh)
    }

    override fun setRefreshing(refreshing: Boolean) {
        list.setRefreshing(refreshing)
    }

    protected abstract fun getListAdapter(): QuickAdapter<BEAN>

    abstract override fun loadData(isRefresh: Boolean)

}
