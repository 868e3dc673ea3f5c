/*
 * Combines BaseMvpActivity's presenter and model typing with a list handled by a ListController.
 * The PRESENTER and MODEL parameters only go to the superclass, and BEAN is the item type of the
 * list. The controller asks this activity for data and for its adapter through the overridden
 * hooks, while loadOk, loadError and setRefreshing pass results and refresh state back to it.
 */
package com.lorsator.mvp.list

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorsator.mvp.BaseModel
import com.lorsator.mvp.BaseModelPresenter
import com.lorsator.mvp.mvp.BaseMvpActivity

abstract class BaseMvpListActivity<PRESENTER : BaseModelPresenter<MODEL>, MODEL : BaseModel, BEAN> : BaseMvpActivity<PRESENTER,MODEL>() {

    var list: ListController<BEAN> = object : ListController<BEAN>() {
        override fun loadData(isRefresh: Boolean) {
            this@BaseMvpListActivity.loadData(isRefresh)
        }

        // Subclasses must return a QuickAdapter<BEAN>, and the controller reaches it only through
        // this bridge.
        override fun getListAdapter(): QuickAdapter<BEAN> {
            return this@BaseMvpListActivity.getListAdapter()
        }
    }

    fun init(recyclerView: RecyclerView?, refreshLayout: SwipeRefreshLayout? = null, isEnableLoad: Boolean = true) {
        // refreshLayout defaults to null and isEnableLoad to true, so callers can pass only the
        // RecyclerView.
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

    protected abstract fun getListAdapter(): QuickAdapter<BEAN>

    abstract override fun loadData(isRefresh: Boolean)

}
