/*
 * Connects a BasePresenterActivity, typed by PRESENTER, to a ListController that runs a list of
 * BEAN items. The controller's abstract hooks are bridged to this activity's abstract loadData and
 * getListAdapter. Each other list method passes its arguments unchanged to list. So a subclass
 * only sets up its views through init and reports outcomes.
 */
package com.lorsator.mvp.list

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorsator.mvp.BasePresenter
import com.lorsator.mvp.mvp.BasePresenterActivity

abstract class BasePresenterListActivity<PRESENTER : BasePresenter, BEAN> : BasePresenterActivity<PRESENTER>() {

    var list: ListController<BEAN> = object : ListController<BEAN>() {
        override fun loadData(isRefresh: Boolean) {
            this@BasePresenterListActivity.loadData(isRefresh)
        }

        override fun getListAdapter(): QuickAdapter<BEAN> {
            // The covariant QuickAdapter<BEAN> return means subclasses cannot supply a plain
            // BaseQuickAdapter here.
            return this@BasePresenterListActivity.getListAdapter()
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
        // This override sends the superclass's loadError hook to the list controller along with
        // its isRefresh flag.
        list.loadError(isRefresh)
    }

    override fun setRefreshing(refreshing: Boolean) {
        list.setRefreshing(refreshing)
    }

    protected abstract fun getListAdapter(): QuickAdapter<BEAN>

    abstract override fun loadData(isRefresh: Boolean)

}
