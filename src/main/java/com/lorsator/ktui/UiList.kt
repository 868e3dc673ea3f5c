/*
 * UiList holds declarative settings for a scrolling list and turns them into a configured
 * KtListView backed by a BaseQuickAdapter. createView builds the list and runs initUI on it, then
 * wraps it in a SwipeRefreshLayout when isRefresh is true. initUI picks a layout manager from
 * type, builds an adapter that inflates itemUI into each item frame and then calls itemConvert,
 * adds the header, footer and empty views, and installs a spacing decoration from the padding
 * fields. It then applies the refresh, load-more, scroll and size flags, and finally loads datas.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorsator.ktui.util.KtGridDecoration
import com.lorsator.ktui.util.KtHorizontalDecoration
import com.lorsator.ktui.util.KtLoadMoreView
import com.lorsator.ktui.util.KtVerticalDecoration

/**
 * BEAN is the item type bound by the adapter, and id is passed through to UiView.
 */
open class UiList<BEAN>(id: String? = null) : UiView(id) {


    /**
     * Any type value other than grid or fall ends up in the linear branch of initUI.
     */
    companion object {
        const val TYPE_LIST = "list"
        const val TYPE_GRID = "grid"
        const val TYPE_FALL = "fall"
    }

    var type = TYPE_LIST

    var headerUI: UiView? = null
    var footerUI: UiView? = null
    var emptyUI: Any? = null
    /**
     * These three stay null unless set, and initUI only touches the view's matching settings when
     * they are non-null.
     */
    var isScroll: Boolean? = null
    var isLoadMore: Boolean? = null
    var isRefresh: Boolean? = null
    var reverse: Boolean = false
    var orientation = RecyclerView.VERTICAL
    /**
     * Only grid and fall use this; the list type overwrites it with 1, which also selects a
     * single-line decoration.
     */
    var spanCount = 2

    var overScrollMode: Int? = null
    /**
     * All size fields go through parseNum, so a String means px and any other number means dp.
     */
    var listPadding: Any? = null
    var listPaddingH: Any? = null
    var listPaddingV: Any? = null
    var listPaddingLeft: Any? = null
    var listPaddingRight: Any? = null
    var listPaddingTop: Any? = null
    var listPaddingBottom: Any? = null
    var listSpace: Any? = null
    var scrollBarSize: Any? = null
    /**
     * Copied onto the view in initUI, so setting it to null leaves the list with no item
     * animations.
     */
    var itemAnimator: RecyclerView.ItemAnimator? = DefaultItemAnimator()

    var itemUI: UiFrameLayout? = null
    var datas: List<BEAN>? = null
    var itemConvert: (KtFrameLayout.(BaseQuickAdapter<BEAN, *>, BaseViewHolder, BEAN) -> Unit)? =
        null
    /**
     * The Boolean is true for a refresh; the load-more listener in initUI always passes false.
     */
    var onLoadData: (KtListView<BEAN>.(Boolean) -> Unit)? = null
    var onListScroll: ((KtListView<BEAN>, dx: Int, dy: Int) -> Unit)? = null

    var refreshColor: Int? = null

    fun itemConvert(itemConvert: (KtFrameLayout.(adapter: BaseQuickAdapter<BEAN, *>, holder: BaseViewHolder, data: BEAN) -> Unit)) {
        this.itemConvert = itemConvert
    }

    fun onLoadData(onLoadData: (KtListView<BEAN>.(isRefresh: Boolean) -> Unit)) {
        this.onLoadData = onLoadData
    }

    fun onListScroll(onListScroll: ((list: KtListView<BEAN>, dx: Int, dy: Int) -> Unit)) {
        this.onListScroll = onListScroll
    }

    /**
     * With refresh on, the created root is the SwipeRefreshLayout, so the callback is given the
     * list inside it rather than the wrapper.
     */
    override fun onCreateView(onCreateView: ((view: View) -> Unit)) {
        setOnCreateView {
            if (isRefresh == true) {
                it as SwipeRefreshLayout
                // index 0 holds the refresh indicator, the list sits at index 1
                if (it.childCount > 0) onCreateView.invoke(it.getChildAt(1))
            } else {
                onCreateView.invoke(it)
            }
        }
    }

    /** Converts a size value to px: strings are taken as px, -1/-2 as layout constants, other numbers as dp. */
    private fun parseNum(value: Any?): Int {
        // For example, 8 on a density of 2.75 gives 8 * 2.75 + 0.5 = 22.5, truncated to 22 px;
        // "16" gives 16 px and null gives 0.
        return when {
            value is String -> value.toInt()
            // Only an Int equals -1 or -2 here, so a Long or Double -1 falls through and is scaled
            // as dp.
            value == -2 || value == -1 -> value as Int
            value != null -> (value.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
            else -> 0
        }
    }

    open fun initUI(context: Context, view: KtListView<BEAN>) {
        super.initUI(context, view)
        val alphaClick = isAlphaClick
        if (alphaClick != null) {
            view.isAlphaClick = alphaClick
        }
        val manager: RecyclerView.LayoutManager = when (type) {
            TYPE_GRID -> {
                GridLayoutManager(context, spanCount, orientation, reverse)
            }
            TYPE_FALL -> {
                StaggeredGridLayoutManager(spanCount, orientation)
            }
            else -> {
                // Writing spanCount back here is what later routes the decoration to the vertical
                // or horizontal branch.
                spanCount = 1
                LinearLayoutManager(context, orientation, reverse)
            }
        }
        view.layoutManager = manager

        // The item layout follows orientation, and the adapter starts with an empty mutable list.
        view.uiAdapter = object : BaseQuickAdapter<BEAN, BaseViewHolder>(
                if (orientation == RecyclerView.VERTICAL) {
                    R.layout.kt_item_ui_v
                } else {
                    R.layout.kt_item_ui_h
                },
                mutableListOf()
        ) {

            override fun convert(helper: BaseViewHolder, item: BEAN) {
                val frame = helper.itemView as KtFrameLayout
                // A recycled frame already holds the built itemUI, so it is built only on the
                // frame's first bind.
                if (itemUI != null && frame.childCount == 0) {
                    itemUI?.initUI(context, frame)
                }
                // This reads the view's converter at bind time, so a converter assigned to the
                // view after initUI is still used.
                view.itemConvert?.invoke(
                    frame,
                    view.uiAdapter!!,
                    helper,
                    item
                )
            }
        }

        view.adapter = view.uiAdapter
        // Keeps the header and footer visible while the adapter shows its empty state.
        view.uiAdapter?.setHeaderFooterEmpty(true, true)
        view.uiAdapter?.setLoadMoreView(KtLoadMoreView())

        view.itemAnimator = this.itemAnimator
        if (itemConvert != null) {
            view.itemConvert = itemConvert
        }
        // Wraps the callback so the view invokes it with itself as the receiver.
        onLoadData?.let { on -> view.setOnLoadData { on.invoke(view, it) } }

        if (headerUI != null) {
            view.headerView = headerUI!!.createView(context)
            view.uiAdapter?.addHeaderView(view.headerView)
        }
        if (footerUI != null) {
            view.footerView = footerUI!!.createView(context)
            view.uiAdapter?.addFooterView(view.footerView)
        }
        if (emptyUI != null) {
            view.emptyView = if (emptyUI is UiView) {
                (emptyUI as UiView).createView(context)
            } else {
                View.inflate(context, R.layout.kt_list_empty, null)
            }
            // The empty view is added as a footer, after any footerUI view.
            view.uiAdapter?.addFooterView(view.emptyView)
        }


        // Removing the previous decoration stops repeated initUI calls on the same view from
        // stacking offsets.
        if (view.decoration != null) {
            view.removeItemDecoration(view.decoration!!)
        }
        val space = parseNum(listSpace)
        // The decorations receive 1 when a header view is present and 0 otherwise.
        val header = if (view.headerView == null) 0 else 1

        // Slots are left, top, right, bottom; for example, listPaddingH = 12 and listPaddingTop =
        // 4 at density 2 give [24, 8, 24, 0].
        val padding = arrayOf(0, 0, 0, 0)
        if (listPadding != null) {
            val p = parseNum(listPadding)
            padding[0] = p
            padding[1] = p
            padding[2] = p
            padding[3] = p
        } else {
            if (listPaddingH != null) {
                val pH = parseNum(listPaddingH)
                padding[0] = pH
                padding[2] = pH
            }
            if (listPaddingV != null) {
                val pV = parseNum(listPaddingV)
                padding[1] = pV
                padding[3] = pV
            }
            // Any side that is still 0 here, including one set to 0 through H or V, is taken from
            // its single-side field.
            if (padding[0] == 0) {
                padding[0] = parseNum(listPaddingLeft)
            }
            if (padding[1] == 0) {
                padding[1] = parseNum(listPaddingTop)
            }
            if (padding[2] == 0) {
                padding[2] = parseNum(listPaddingRight)
            }
            if (padding[3] == 0) {
                padding[3] = parseNum(listPaddingBottom)
            }
        }

        // A single column or row gets a linear decoration chosen by orientation, and any other
        // spanCount gets the grid decoration.
        view.decoration = if (spanCount == 1) {
            if (orientation == RecyclerView.VERTICAL) {
                KtVerticalDecoration(
                        padding[0], padding[1], padding[2], padding[3], space, header
                )
            } else {
                KtHorizontalDecoration(
                        padding[0], padding[1], padding[2], padding[3], space, header
                )
            }
        } else {
            KtGridDecoration(
                    padding[0], padding[1], padding[2], padding[3], spanCount, space, header
            )
        }
        view.addItemDecoration(view.decoration!!)

        if (isRefresh != null) {
            view.isEnableRefresh = isRefresh!!
            // Turning refresh off drops the view's refresh layout reference.
            if (!isRefresh!!) {
                view.refreshLayout?.setOnClickListener(null)
                view.refreshLayout = null
            }
        }
        if (isLoadMore != null) {
            view.isEnableLoadMore = isLoadMore!!
            view.uiAdapter?.setEnableLoadMore(isLoadMore!!)
            if (isLoadMore!!) {
                // While more items load, pull-to-refresh is disabled, and onLoadData(false) runs
                // 400 ms after the request.
                view.uiAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        view.refreshLayout?.isEnabled = false
                        view.postDelayed({
                            view.onLoadData?.invoke(false)
                        }, 400)
                    }
                }, view)
            } else {
                view.uiAdapter?.setOnLoadMoreListener(null, view)
            }
        }

        if (isScroll != null) {
            view.isScroll = isScroll!!
            view.isNestedScrollingEnabled = isScroll!!
            // A non-scrolling list also loses nested scrolling and its overscroll glow.
            if (isScroll!!) {
                view.overScrollMode = View.OVER_SCROLL_ALWAYS
            } else {
                view.overScrollMode = View.OVER_SCROLL_NEVER
            }
        }

        if (maxWidth != null) {
            view.maxWidth = parseNum(maxWidth)
        }
        if (maxHeight != null) {
            view.maxHeight = parseNum(maxHeight)
        }
        if (scrollBarSize != null) {
            view.scrollBarSize = parseNum(scrollBarSize)
        }
        // This runs after the isScroll block, so an explicit mode overrides the one isScroll
        // chose.
        if (overScrollMode != null) {
            view.overScrollMode = overScrollMode!!
        }

        if (refreshColor != null) {
            view.refreshColor = refreshColor!!
            view.refreshLayout?.setColorSchemeColors(refreshColor!!)
        }

        onListScroll?.let {
            view.onListScroll = { dx: Int, dy: Int ->
                it.invoke(view, dx, dy)
            }
        }

        if (datas != null) {
            // The adapter gets its own copy, so later adapter edits do not change datas.
            view.uiAdapter?.setNewData(datas!!.toMutableList())
        }

    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        val view = KtListView<BEAN>(context)
        initUI(context, view)
        var root: View
        if (isRefresh == true) {
            // The refresh layout is built after initUI returns and wraps the already configured
            // list.
            view.refreshLayout = SwipeRefreshLayout(context)
            view.refreshLayout?.isEnabled = true
            val lpS = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            view.refreshLayout?.addView(view, lpS)
            root = view.refreshLayout!!
        } else {
            root = view
        }

        // Whichever view is the root, the wrapper or the bare list, is the one attached to the
        // parent.
        addToParent(parent, root)
        return root
    }

    /**
     * Returns the list itself even when createView has wrapped it for refresh.
     */
    inline fun createListView(context: Context, parent: ViewGroup? = null): KtListView<BEAN> {
        val root = createView(context, parent)
        // With refresh on, the root is the SwipeRefreshLayout and the list sits at index 1.
        return (if (root is SwipeRefreshLayout) root.getChildAt(1) else root) as KtListView<BEAN>
    }

}
