/*
 * Gives a BaseDialog the same list behaviour, with the list work passed to a ListController in
 * list. The activity and resId arguments go straight to BaseDialog. Subclasses implement
 * getListAdapter and loadData, call init with their RecyclerView and optional SwipeRefreshLayout,
 * and pass results back through loadOk or loadError.
 */
package com.lorsator.mvp.list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorsator.mvp.BaseDialog

abstract class BaseListDialog<BEAN>(activity: Activity, resId: Int) : BaseDialog(activity, resId) {

    var list: ListController<BEAN> = object : ListController<BEAN>() {
        override fun loadData(isRefresh: Boolean) {
            this@BaseListDialog.loadData(isRefresh)
        }

        // This override returns QuickAdapter<BEAN>, so a dialog subclass must provide that adapter
        // type, not just any BaseQuickAdapter.
        override fun getListAdapter(): QuickAdapter<BEAN> {
            return this@BaseListDialog.getListAdapter()
        }
    }

    fun init(recyclerView: RecyclerView?, refreshLayout: SwipeRefreshLayout? = null, isEnableLoad: Boolean = true) {
        // The activity property inherited from BaseDialog is what the controller receives here.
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
