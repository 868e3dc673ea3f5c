/*
 * Extends SmartRefreshLayout to drive paged loading into a BaseQuickAdapter. The caller registers
 * a load callback. A pull-to-refresh resets page to 1 and calls it with true, and a load-more
 * calls it with false. The caller then reports the result through loadOk or loadError, which
 * replace or append adapter data, advance page and set the no-more-data state. The companion
 * object sets header and footer defaults for every SmartRefreshLayout.
 */
package com.lorsator.mvp.ext_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorsator.mvp.R
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class RefreshLayout : SmartRefreshLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        setEnableOverScrollBounce(false)
        setDragRate(0.65f)
    }


    /**
     * pageSize is the threshold: a load-more result shorter than this marks no more data. page is
     * the number to request next.
     */
    var pageSize = 10
    var page = 1
    private var onLoadData: ((refresh: Boolean) -> Unit)? = null

    /**
     * Only direct RecyclerView children receive the adapter, so the list must already be a child
     * when this is assigned. Each non-null assignment inflates a new empty-view layout.
     */
    var adapter: BaseQuickAdapter<*, *>? = null
        set(value) {
            field = value
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is RecyclerView) {
                    child.adapter = value
                }
            }
            if (value != null)
                value.setEmptyView(inflate(context, R.layout.layout_list_empty, null))

        }

    // Function and property forms that callers use; own JVM names keep them apart from the accessors.
    @JvmName("setAdapterOf")
    fun setAdapter(adapter: BaseQuickAdapter<*, *>?) {
        this.adapter = adapter
    }

    @JvmName("pageOf")
    fun getPage(): Int = page

    /**
     * A null assignment is ignored, so the previous callback and listener stay in place.
     */
    var onLoaData: ((refresh: Boolean) -> Unit)?
        get() = onLoadData
        @JvmName("onLoaDataSet")
        set(value) {
            value?.let { setOnLoaData(it) }
        }

    /**
     * Without an adapter, the getter returns null and the setter does nothing.
     */
    var emptyView: View?
        get() = adapter?.emptyView
        set(value) {
            adapter?.setEmptyView(value)
        }

    fun setOnLoaData(onLoadData: (refresh: Boolean) -> Unit) {
        this.onLoadData = onLoadData
        // Load-more keeps page as it is and relies on loadOk having already incremented it.
        this.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                page = 1
                onLoadData(true)
            }

            override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                onLoadData(false)
            }
        })
    }

    var isRefreshState = false  //是否支持下拉刷新，刷新后重置无更多
        set(value) {
            field = value
            // Posted, so setNoMoreData runs on a later pass of the view's message queue, not
            // inside the setter.
            post {
                setNoMoreData(value)
            }
        }

    /**
     * Load-more calls arrive with false and are dropped. With isRefreshState true, no-more-data is
     * kept set.
     */
    fun setOnRefresh(onRefresh: () -> Unit) {
        isRefreshState = true
        setOnLoaData { refresh ->
            if (refresh)
                onRefresh()
        }
    }

    fun loadData(isRefresh: Boolean = true) {
        if (isRefresh) {
            page = 1
        }
        onLoadData?.invoke(isRefresh)
    }

    /**
     * With pageSize 10, a refresh returning 10 items leaves more allowed and sets page to 2. A
     * following load returning 4 items marks no more and sets page to 3. A null list only marks no
     * more data. Without load-more, the data is replaced each time and page is unchanged.
     */
    fun loadOk(isRefresh: Boolean = true, aList: List<*>? = null) {
        closeHeaderOrFooter()
        aList?.also { aList_ ->
            adapter?.run {
                if (mEnableLoadMore) {//有加载更多功能
                    if (isRefresh) {
                        data.clear()
                        setNoMoreData(isRefreshState)
                    }
                    // The unchecked cast lets the star-projected adapter accept the list; its
                    // items must be of the adapter's item type.
                    addData(aList_ as List<Nothing>)
                    if (aList_.isEmpty() || aList_.size < pageSize)
                        setNoMoreData(true)
                    page++
                } else {//没有加载更多功能
                    data.clear()
                    addData(aList_ as List<Nothing>)
                }
            }
        } ?: let {
            setNoMoreData(true)
        }
    }

    /**
     * Only the matching animation ends, marked as failed. Data and page stay unchanged, so a
     * retried load-more requests the same page.
     */
    fun loadError(isRefresh: Boolean = true) {
        if (isRefresh) {
            finishRefresh(false)
        } else {
            finishLoadMore(false)
        }
    }

    //单页面数据加载
    fun singlePage() {
        // Any realistic list is then shorter than pageSize, so the first loadOk in load-more mode
        // marks no more data.
        pageSize = Int.MAX_VALUE
    }

    companion object {
        /**
         * Runs once, when the class is first initialized, and sets global defaults for every
         * SmartRefreshLayout created afterwards, including an empty no-more-data footer text.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(android.R.color.transparent, R.color.kt_grayDeep)
                ClassicsHeader(context).apply {
                    setDrawableSize(18f)//loading 图标大小
                }
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                ClassicsFooter(context).setDrawableSize(15f)
            }
            ClassicsFooter.REFRESH_FOOTER_NOTHING = ""
        }
    }


}
