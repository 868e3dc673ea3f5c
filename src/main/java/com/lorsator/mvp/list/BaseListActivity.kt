/*
 * Runs a refreshable list inside an activity by passing each list call to the ListController held
 * in list. That controller's loadData and getListAdapter hooks call back into this class's
 * abstract methods. A subclass therefore supplies the adapter and the loading code, calls init
 * with its views, and then reports each load through loadOk or loadError.
 */
package com.lorsator.mvp.list

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorsator.mvp.BaseActivity

abstract class BaseListActivity<BEAN> : BaseActivity() {

    /**
     * Because list is a var, assigning a new controller sends every forwarding method below to
     * that controller.
     */
    var list: ListController<BEAN> = object : ListController<BEAN>() {
        override fun loadData(isRefresh: Boolean) {
            this@BaseListActivity.loadData(isRefresh)
        }

        override fun getListAdapter(): BaseQuickAdapter<BEAN, *> {
            return this@BaseListActivity.getListAdapter()
        }
    }

    fun init(recyclerView: RecyclerView?, refreshLayout: SwipeRefreshLayout? = null, isEnableLoad: Boolean = true) {
        list.init(activity, recyclerView, refreshLayout, isEnableLoad)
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

    protected abstract fun getListAdapter(): BaseQuickAdapter<BEAN, *>

    /**
     * Called by the controller through the bridge above; isRefresh tells the subclass whether this
     * is a refresh.
     */
    abstract override fun loadData(isRefresh: Boolean)

}
