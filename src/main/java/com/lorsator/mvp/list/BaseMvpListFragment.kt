/*
 * Wraps a list in a BaseMvpFragment, using PRESENTER and MODEL only for the superclass and BEAN
 * for the list items. Each list call goes through the ListController in list, which calls back
 * into this fragment's loadData and getListAdapter. Subclasses call init, and their loading code
 * ends in loadOk or loadError.
 */
package com.lorsator.mvp.list

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorsator.mvp.BaseModel
import com.lorsator.mvp.BaseModelPresenter
import com.lorsator.mvp.mvp.BaseMvpFragment

abstract class BaseMvpListFragment<PRESENTER : BaseModelPresenter<MODEL>, MODEL : BaseModel, BEAN> : BaseMvpFragment<PRESENTER,MODEL>() {

    var list: ListController<BEAN> = object : ListController<BEAN>() {
        override fun loadData(isRefresh: Boolean) {
            this@BaseMvpListFragment.loadData(isRefresh)
        }

        override fun getListAdapter(): QuickAdapter<BEAN> {
            return this@BaseMvpListFragment.getListAdapter()
        }
    }

    fun init(recyclerView: RecyclerView?, refreshLayout: SwipeRefreshLayout? = null, isEnableLoad: Boolean = true) {
        // The !! on activity throws a NullPointerException if it is null, so init needs the
        // fragment to already have an activity.
        list.init(activity!!, recyclerView, refreshLayout, isEnableLoad)
    }

    /**
     * This returns the controller's adapter property, which comes from the controller and may
     * differ from what getListAdapter produces.
     */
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
