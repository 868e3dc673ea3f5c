/*
 * Renders a row of tab views from a data list, tracks the selected position and can move an
 * indicator line in step with a ViewPager. setDatas builds one child per item with itemUI and
 * itemConvert, then initTabViews collects tabLayout's children into list and wires their clicks.
 * Clicks, select() and pager page changes all pass through the intercept and select callbacks,
 * which read datas by tab position, so datas needs an entry for every tab. onScrolled computes
 * lineX and lineW for the indicator, and updateLine applies them as the line's left margin and
 * width.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.R
import com.lorsator.ktui.UiView
import com.lorsator.ktui.ktPx
import com.lorsator.ktui.ui_Text

open class KtTabView : FrameLayout, View.OnClickListener {
    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtTabView))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtTabView, defStyleAttr, 0))
    }

    /**
     * Assigning a pager first moves it to index without animation, then registers a listener:
     * scroll offsets drive onScrolled and page selection drives selectTab.
     */
    var viewPager: ViewPager? = null
        set(value) {
            field = value
            viewPager?.setCurrentItem(index, false)
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(arg0: Int) {}

                override fun onPageScrolled(i: Int, scale: Float, arg2: Int) {
                    this@KtTabView.onScrolled(i, scale)
                }

                override fun onPageSelected(index: Int) {
                    this@KtTabView.selectTab(index)
                    // selectTab skips setting index when intercepted, so this line keeps index in
                    // step with the pager anyway.
                    this@KtTabView.index = index
                }
            })
        }
    var index = 0
        internal set
    val list = ArrayList<View>()
    /**
     * The default template is a full-height cell with zero width and weight 1, so the tabs split
     * the strip's width evenly.
     */
    internal var itemUI: UiView? = ui_Text {
        width = 0
        height = -1
        weight = 1.0
        textSize = 14
        gravity = Gravity.CENTER
    }
        set(value) {
            // In fixed mode, a template without a width is given width 0 and weight 1 so it shares
            // space evenly; a missing height becomes -1, which fills the strip.
            if (!isScroll && value?.width == null) {
                value?.width = 0
                value?.weight = 1.0
            }
            if (value != null) {
                value.height = value.height ?: -1
            }
            field = value
        }

    fun setItemUI(itemUI: UiView?) {
        this.itemUI = itemUI
    }

    internal var datas: List<Any> = ArrayList()
        set(value) {
            field = value
            // Old tabs are dropped before the rebuild; if itemUI is null no tabs are created and
            // list ends up empty.
            tabLayout.removeAllViews()
            itemUI?.let {
                value.withIndex().forEach { (index, item) ->
                    val view = it.createView(context, tabLayout)
                    itemConvert?.invoke(view, index, item)
                }
            }
            initTabViews()
            resetLinePosition()
        }
    fun setDatas(datas: List<Any>) {
        this.datas = datas
    }

    private var scrollView: HorizontalScrollView? = null
    var tabLine: View? = null
        internal set
    lateinit var tabLayout: LinearLayout
        internal set
    lateinit var content: FrameLayout
        private set
    private var isScroll: Boolean = false
    var scrollOffset: Double = 0.3
    internal var lineGravity = Gravity.BOTTOM
    private var lineParams: LayoutParams? = null
    var isSmooth = true
    var isAuto = false
    var isWorm = false
    private var lineX = 0f
    private var lineW = 0f
    internal var lineTransZ = 0f
    internal var linePaddingH = 0
    internal var lineLen = 0

    private fun initXML(typedArray: TypedArray? = null) {
        content = FrameLayout(context)
        if (typedArray != null) {
            // Tabs fill the view by default (-1), but scroll mode forces -2 so the row can grow
            // wider than the viewport.
            var width = typedArray.getDimensionPixelOffset(R.styleable.KtTabView_kt_tabWidth, -1)
            isScroll = typedArray.getBoolean(R.styleable.KtTabView_kt_isScroll, isScroll)
            if (isScroll) width = -2
            // content has to be placed before initTabLayout adds tabLayout into it.
            initScrollOrContent(isScroll)
            initTabLayout(width)
            scrollOffset = typedArray.getFloat(R.styleable.KtTabView_kt_scrollOffset, scrollOffset.toFloat()).toDouble()
            if (typedArray.hasValue(R.styleable.KtTabView_kt_divider)) {
                tabLayout.dividerDrawable = typedArray.getDrawable(R.styleable.KtTabView_kt_divider)
                tabLayout.setShowDividers(
                    typedArray.getInt(
                        R.styleable.KtTabView_kt_showDividers,
                        LinearLayout.SHOW_DIVIDER_MIDDLE
                    )
                )
            }
            index = typedArray.getInt(R.styleable.KtTabView_kt_index, index)
            // The line settings are read only when a line background is given; otherwise tabLine
            // stays null and updateLine changes only the scroll position.
            if (typedArray.hasValue(R.styleable.KtTabView_kt_lineBg)) {
                linePaddingH = typedArray.getDimensionPixelOffset(R.styleable.KtTabView_kt_linePaddingH, ktPx(8.0))
                lineLen = typedArray.getDimensionPixelOffset(R.styleable.KtTabView_kt_lineLen, ktPx(24.0))
                lineTransZ = typedArray.getDimension(R.styleable.KtTabView_kt_lineTransZ, (-0.1).toFloat())
                lineGravity = typedArray.getInt(R.styleable.KtTabView_kt_lineGravity, Gravity.BOTTOM)
                isAuto = typedArray.getBoolean(R.styleable.KtTabView_kt_isAuto, isAuto)
                isWorm = typedArray.getBoolean(R.styleable.KtTabView_kt_isWorm, isWorm)
                initTabLine(typedArray.getDimensionPixelOffset(R.styleable.KtTabView_kt_lineHeight, ktPx(2.0)))
                tabLine?.background = typedArray.getDrawable(R.styleable.KtTabView_kt_lineBg)
            }
            isSmooth = typedArray.getBoolean(R.styleable.KtTabView_kt_isSmooth, isSmooth)
            if (typedArray.hasValue(R.styleable.KtTabView_kt_viewPagerId)) {
                val id = typedArray.getResourceIdOrThrow(R.styleable.KtTabView_kt_viewPagerId)
                // The pager lookup is posted because the parent is not yet set while the
                // constructor runs.
                post {
                    (parent as? ViewGroup)?.let { g ->
                        viewPager = g.findViewById(id)
                        if (viewPager == null) {
                            //父布局中找不到时 再到上一级中查找
                            try {
                                // A failed cast of the grandparent to ViewGroup is caught and
                                // logged, leaving viewPager null.
                                viewPager = (g.parent as ViewGroup).findViewById(id)
                            } catch (e: Exception) {
                                Log.e("KtUiRuntime", "" + e)
                            }
                        }
                        resetLinePosition()
                    }
                }
            }
            typedArray.recycle()
        }
    }

    internal fun initScrollOrContent(isScroll: Boolean) {
        if (isScroll) {
            scrollView = HorizontalScrollView(context)
            // In scroll mode content sits inside the HorizontalScrollView, so updateLine can
            // scroll the tabs horizontally.
            scrollView?.addView(content, -2, -1)
            addView(scrollView, -2, -1)
        } else {
            addView(content, -1, -1)
        }
    }

    internal fun initTabLayout(w: Int) {
        tabLayout = LinearLayout(context)
        tabLayout.orientation = LinearLayout.HORIZONTAL
        content.addView(tabLayout, w, -1)
    }

    internal fun initTabLine(h: Int) {
        tabLine = View(context)
        content.addView(tabLine, -1, h)
        tabLine?.translationZ = lineTransZ
        // The params are FrameLayout params because the line is added to content; only gravity is
        // set here, and updateLine sets the margin and width later.
        lineParams = tabLine?.layoutParams as LayoutParams?
        lineParams?.gravity = lineGravity
        resetLinePosition()
    }

    /**
     * The default converter needs KtTextView views and String items; any other type throws
     * ClassCastException.
     */
    internal var itemConvert: ((View, Int, Any) -> Unit)? = { view, _, t ->
        view as KtTextView
        view.text = t as String
    }

    fun setItemConvert(itemConvert: (view: View, index: Int, item: Any) -> Unit) {
        this.itemConvert = itemConvert
    }

    internal var onItemSelect: ((parent: KtTabView, view: View, isSelect: Boolean, index: Int, item: Any) -> Unit)? = null

    fun setOnItemSelect(onItemSelect: (view: View, isSelect: Boolean, index: Int, item: Any) -> Unit) {
        this.onItemSelect = { _, view, isSelect, i, item -> onItemSelect.invoke(view, isSelect, i, item) }
    }

    internal var onItemIntercept: ((parent: KtTabView, view: View, index: Int, item: Any) -> Boolean)? = null

    fun setOnItemIntercept(onItemIntercept: (view: View, index: Int, item: Any) -> Boolean) {
        this.onItemIntercept = { _, view, i, item -> onItemIntercept.invoke(view, i, item) }
    }

    fun initTabViews() {
        list.clear()
        tabLayout.children.forEach {
            addChild(it)
        }
        select(index)
    }

    private fun addChild(view: View) {
        list.add(view)
        view.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // A view that is not a tab gives -1, which skips the intercept, but the loop below still
        // runs.
        val clicked = list.indexOf(view)
        // Callbacks index datas by tab position, so datas needs an entry for every tab
        // child.
        // An intercept stops before any tab callback, index or the pager changes.
        if (clicked >= 0 && onItemIntercept?.invoke(this, view, clicked, datas[clicked]) == true) return//如果拦截了 直接返回
        // Every tab gets onItemSelect, with isSelect true only for the clicked one, which also
        // becomes index.
        list.withIndex().forEach { (i, v) ->
            val isSelect = v === view
            if (isSelect) {
                index = i
            }
            onItemSelect?.invoke(this, v, isSelect, i, datas[i])
        }
        // Moving the pager fires its onPageSelected, which runs selectTab again for the same
        // index.
        viewPager?.setCurrentItem(index, isSmooth)
    }

    fun select(i: Int) {
        selectTab(i)
        viewPager?.setCurrentItem(i, isSmooth)
    }

    private fun selectTab(index: Int) {
        // getOrNull lets an out-of-range index skip the intercept instead of throwing.
        val target = list.getOrNull(index)
        if (target != null && onItemIntercept?.invoke(this, target, index, datas[index]) == true) return//如果拦截了 直接返回
        this.index = index
        list.withIndex().forEach { (i, v) ->
            onItemSelect?.invoke(this, v, index == i, i, datas[i])
        }
    }

    /**
     * i is the current page and scale is the fraction toward page i+1. Example with the tab at
     * x=100, width 80, next width 120, lineLen 24: with plain auto at scale 0.5, lineX=140 and
     * lineW=100; with a fixed line, lineX=100+28+100*0.5=178 and lineW=24.
     */
    open fun onScrolled(i: Int, scale: Float) {
        try {
            val view = list[i]
            var nextW = 0
            // The last tab has no next tab, so its own width stands in as the next width.
            if (i < list.size - 1) {
                val nextView = list[i + 1]
                nextW = nextView.width
            } else {
                nextW = view.width
            }
            if (isWorm) {
                // In worm auto mode the right edge stretches first and the left edge catches up
                // after the midpoint. At scale 0.25, lineW=80+120*0.5=140; at 0.75, x=40, so
                // lineX=140 and lineW=160.
                if (isAuto) {
                    if (scale < 0.5f) {
                        lineX = view.x
                        lineW = view.width + nextW * scale * 2
                    } else {
                        val x = view.width * (scale - 0.5f) * 2
                        lineX = view.x + x
                        lineW = view.width + nextW - x
                    }
                } else {
                    // A fixed-length worm grows up to the midpoint and then shrinks. At 0.5
                    // lineW=24+200*0.5=124; at 1.0 lineX=128+100=228, which is the center-aligned
                    // start on the next tab.
                    if (scale < 0.5f) {
                        lineX = view.x + (view.width - lineLen) / 2f
                        lineW = lineLen + (view.width + nextW) * scale
                    } else {
                        val x = (view.width - lineLen) / 2f
                        lineX = view.x + x + (view.width + nextW) * (scale - 0.5f)
                        lineW = lineLen + (view.width + nextW) * (1 - scale)
                    }
                }
            } else {
                if (isAuto) {
                    lineX = view.x + view.width * scale
                    lineW = view.width + (nextW - view.width) * scale
                } else {
                    lineX = view.x + (view.width - lineLen) / 2f + (view.width + nextW) / 2f * scale
                    lineW = lineLen.toFloat()
                }
            }
        } catch (e: Exception) {
        }
        updateLine()
    }

    fun resetLinePosition() {
        // The update is posted so it runs after layout, when the tab widths and x positions are
        // known.
        this.post {
            onScrolled(index, 0f)
        }
    }

    private fun updateLine() {
        var x = 0f
        var w = 0f
        // Auto width insets the line by linePaddingH on each side; for example lineX 100, lineW 80
        // and padding 8 give margin 109 and width 64.
        if (isAuto) {
            x = lineX + linePaddingH + 1
            w = lineW - linePaddingH * 2
        } else {
            x = lineX + 2
            w = lineW
        }
        lineParams?.setMargins(x.toInt(), 0, 0, 0)
        lineParams?.width = w.toInt()
        tabLine?.layoutParams = lineParams
        // target is the scroll position that would center the line. The view scrolls only when the
        // current scroll is more than width*scrollOffset away, and then it stops at that distance.
        // For example, with width 1000, offset 0.3, lineX 2000, lineW 100 and scrollX 1000, target
        // is 1548, the gap is -548, so it scrolls to 1248.
        scrollView?.let {
            val offset = width * scrollOffset
            val target = (lineX - 2 - (width - lineW) / 2).toInt()
            if (it.scrollX - target > offset) {
                it.smoothScrollTo((target + offset).toInt(), 0)
            }
            if (it.scrollX - target < -offset) {
                it.smoothScrollTo((target - offset).toInt(), 0)
            }
        }
    }
}
