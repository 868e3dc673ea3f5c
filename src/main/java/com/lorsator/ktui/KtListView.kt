/*
 * A RecyclerView that holds a BaseQuickAdapter and runs paged loading with optional
 * swipe-to-refresh. Callers register onLoadData; loadData or a pull on the refresh layout invokes
 * it with isRefresh, and the caller answers with loadOk or loadError, which update the adapter
 * data, the spinner and the adapter's load-more state. page starts at 1, is reset on refresh and
 * advanced by loadOk in load-more mode, while size is the page length used to spot the last page.
 * It also caps its measured size, can measure unbounded height when isScroll is false, reports
 * scroll position and dims on press.
 */
package com.lorsator.ktui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorsator.ktui.util.KtColor

open class KtListView<BEAN> : RecyclerView {

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(attrs)
    }

    var uiAdapter: BaseQuickAdapter<BEAN, *>? = null

    internal var itemConvert: ((frame: KtFrameLayout, adapter: BaseQuickAdapter<BEAN, *>, helper: BaseViewHolder, item: BEAN) -> Unit)? = null

    fun setItemConvert(itemConvert: ((frame: KtFrameLayout, adapter: BaseQuickAdapter<BEAN, *>, helper: BaseViewHolder, item: BEAN) -> Unit)?) {
        this.itemConvert = itemConvert
    }

    var headerView: View? = null
        internal set

    var emptyView: View? = null
        internal set

    var footerView: View? = null
        internal set

    internal var maxWidth = 0

    internal var maxHeight = 0

    internal var isEnableLoadMore = false

    internal var isEnableRefresh = false

    internal var refreshColor: Int? = null

    internal var onLoadData: ((isRefresh: Boolean) -> Unit)? = null

    var refreshLayout: SwipeRefreshLayout? = null
        set(value) {
            // The layout is kept only when isEnableRefresh is already true, so that flag must be
            // set before assigning; otherwise the field stays null and the given layout is not
            // configured.
            if (isEnableRefresh) {
                field = value
                value?.isEnabled = true
                // refreshColor wins when set, else KtColor.main is used.
                refreshColor?.let {
                    value?.setColorSchemeColors(it)
                } ?: value?.setColorSchemeColors(KtColor.main)
                value?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // Load-more is switched off while refreshing; loadOk switches it back on
                        // when isRefresh is true.
                        if (isEnableLoadMore) uiAdapter?.setEnableLoadMore(false)
                        // After 400 ms the page is reset to 1 and onLoadData receives true.
                        postDelayed({
                            page = 1
                            onLoadData?.invoke(true)
                        }, 400)
                    }
                })
            } else {
                field = null
            }
        }

    var onListScroll: ((firstPosition: Int, scrollY: Int) -> Unit)? = null

    internal var isScroll = true

    //size
    var size = 10

    //page
    var page = 1
        /**
         * page changes only through loadData, the refresh listener and loadOk.
         */
        private set

    //装饰
    var decoration: RecyclerView.ItemDecoration? = null

    //初始化
    private fun initXML(attrs: AttributeSet? = null) {
    }

    //是否透明
    var isAlphaClick = false
        set(value) {
            field = value
            isClickable = value
        }

    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            alpha = if (!pressed && isEnabled) 1.0f else 0.75f
        }
        super.dispatchSetPressed(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        if (isAlphaClick) {
            alpha = if (enabled) 1.0f else 0.75f
        }
        super.setEnabled(enabled)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        onListScroll?.let {
            // Uses the first attached child and skips the callback when there is none; scrollY is
            // that child's top, e.g. -30 when it sits 30 px above the list's top, not a total
            // scroll offset.
            val c: View = getChildAt(0) ?: return@let
            val position: Int = (c.layoutParams as LayoutParams).viewAdapterPosition
            val top = c.top
            it.invoke(position, top)
        }
    }

    fun refresh() {
        // Measuring first lets the spinner appear even before the refresh layout's first layout
        // pass; setting isRefreshing this way does not fire onRefresh, so no data is loaded here.
        refreshLayout?.measure(0, 0)
        refreshLayout?.isRefreshing = true
    }

    // Auto
    fun refreshAuto() {
        // Nothing happens when there is no adapter or it already holds items.
        if (uiAdapter?.data?.isEmpty() == true) {
            refresh()
        }
    }

    // Set
    fun setRefreshing(refreshing: Boolean) {
        refreshLayout?.isRefreshing = refreshing
    }

    fun setData(list: List<BEAN>) {
        uiAdapter?.let {
            it.setNewData(list)
        }
    }

    //Load
    fun setOnLoadData(onLoadData: (isRefresh: Boolean) -> Unit) {
        this.onLoadData = onLoadData
    }

    fun loadData(isRefresh: Boolean = true) {
        // A refresh restarts at page 1; a load-more keeps the page that the last loadOk advanced
        // to.
        if (isRefresh) {
            page = 1
        }
        onLoadData?.let {
            it.invoke(isRefresh)
        }
    }

    fun loadOk(aList: List<BEAN>, isRefresh: Boolean) {
        if (isEnableLoadMore) {
            refreshLayout?.isRefreshing = false
            // On refresh the old items are cleared before appending, so the list is replaced; a
            // load-more only appends.
            if (isRefresh) uiAdapter?.data?.clear()
            uiAdapter?.addData(aList)
            if (isRefresh) {
                refreshLayout?.isRefreshing = false
                uiAdapter?.setEnableLoadMore(true)
            } else {
                uiAdapter?.loadMoreComplete()
                refreshLayout?.isEnabled = true
            }
            // A short page ends paging: with size 10, a result of 7 items calls
            // loadMoreEnd(false), while a full 10 leaves load-more open.
            if (aList.isEmpty() || aList.size < size) {
                uiAdapter?.loadMoreEnd(false)
            }
            // Advances after every successful load, e.g. a refresh sets 1 and loadOk moves it to 2
            // for the next load-more.
            page++
        } else {
            // Without load-more each result replaces the whole list and page is left unchanged.
            refreshLayout?.isRefreshing = false
            uiAdapter?.data?.clear()
            uiAdapter?.addData(aList)
        }
    }

    fun loadError(isRefresh: Boolean) {
        if (isEnableLoadMore) {
            if (isRefresh) {
                refreshLayout?.isRefreshing = false
            } else {
                // Marks the adapter's load-more as failed; page is not advanced, so a retry asks
                // for the same page.
                uiAdapter?.loadMoreFail()
                refreshLayout?.isEnabled = true
            }
        } else {
            refreshLayout?.isRefreshing = false
        }
    }

    //Get
    operator fun get(position: Int): BEAN {
        // The !! throws a NullPointerException when there is no adapter or getItem yields null.
        return uiAdapter?.getItem(position)!!
    }

    //Set
    fun set(position: Int, data: BEAN): Unit? {
        // Returns null when there is no adapter.
        return uiAdapter?.setData(position, data)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        if (!isScroll) {
            // Height is measured AT_MOST a very large size so the list takes the height of all its
            // items; the shift keeps the size clear of the two bits MeasureSpec uses for the mode.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
            return
        }
        // A positive maxHeight replaces the parent's spec with an AT_MOST cap, even when the
        // parent asked for an exact size; zero or less leaves the spec alone.
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        if (maxWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
