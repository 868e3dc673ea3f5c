/*
 * A ScrollView that reads corner, press-fade and max-height settings from XML attributes, reports
 * scroll offsets to a callback and drives an attached SwipeRefreshLayout. Attributes are read once
 * in initXML during construction. maxHeight caps measurement, and a pull on the refresh layout
 * calls onRefresh after a delay, but only if the layout was attached while isEnableRefresh was
 * true.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ScrollView
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorsator.ktui.util.KtColor
import com.lorsator.ktui.util.KtCornerProvider

open class KtScrollView : ScrollView {
    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtScrollView))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtScrollView, defStyleAttr, 0))
    }

    var isAlphaClick: Boolean = false //是否开启点击变淡
        set(value) {
            field = value
            // Making the view clickable lets it receive the pressed state that dispatchSetPressed
            // fades.
            isClickable = value
        }

    internal var maxHeight: Int = 0

    private var refreshLayout: SwipeRefreshLayout? = null
    internal var refreshColor: Int? = null
    private fun initXML(typedArray: TypedArray? = null) {
        typedArray?.apply {
            //圆角设置
            if (hasValue(R.styleable.KtScrollView_kt_corner)) {
                val cornerRadius = getDimensionOrThrow(R.styleable.KtScrollView_kt_corner).toInt()
                // The direction index defaults to 4 when kt_cornerDirect is not set.
                val cornerDirect = ktDirects[getInt(R.styleable.KtScrollView_kt_cornerDirect, 4)]
                outlineProvider = KtCornerProvider(cornerRadius, cornerDirect, this@KtScrollView)
            }
            //是否开启按压时变淡
            if (hasValue(R.styleable.KtScrollView_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtScrollView_kt_isAlphaClick)
            }
            //最大高度
            if (hasValue(R.styleable.KtScrollView_kt_maxHeight)) {
                maxHeight = getDimensionOrThrow(R.styleable.KtScrollView_kt_maxHeight).toInt()
            }
            // The single-argument constructor passes null, so nothing is read or recycled.
            recycle()
        }
    }

    var onRefresh: (() -> Unit)? = null

    internal var isEnableRefresh: Boolean = true

    override fun dispatchSetPressed(pressed: Boolean) {
        // Pressed or disabled gives alpha 0.75, otherwise 1.
        if (isAlphaClick) alpha = if (pressed || !isEnabled) 0.75f else 1f
        super.dispatchSetPressed(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        if (isAlphaClick) alpha = if (enabled) 1f else 0.75f
        super.setEnabled(enabled)
    }

    /**
     * 滑动监听
     */
    var onScroll: ((scrollY: Int) -> Unit)? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        this.onScroll?.invoke(t)
    }

    /**
     * 可滚动高度
     */
    fun getScrollHeight(): Int = try {
        // Example: a 1200 px child in an 800 px view gives 400; with no child, getChildAt returns
        // null and the catch returns 0.
        getChildAt(0).height - height
    } catch (e: Exception) {
        0
    }

    fun getRefreshLayout(): SwipeRefreshLayout? {
        return refreshLayout
    }

    fun setRefreshLayout(refreshLayout: SwipeRefreshLayout?) {
        if (isEnableRefresh) {
            this.refreshLayout = refreshLayout
            refreshLayout?.isEnabled = true
            // A set refreshColor takes precedence; otherwise KtColor.main is used.
            refreshColor?.let {
                refreshLayout?.setColorSchemeColors(it)
            } ?: refreshLayout?.setColorSchemeColors(KtColor.main)
            refreshLayout?.setOnRefreshListener {
                // onRefresh is read when the post runs, 400 ms later, so a callback assigned after
                // attaching still fires.
                postDelayed({
                    this.onRefresh?.invoke()
                }, 400)
            }
        } else {
            // With refresh disabled the reference is dropped, so refresh and setRefreshing do
            // nothing.
            this.refreshLayout = null
        }
    }

    /**
     * 下拉刷新
     */
    fun refresh() {
        this.refreshLayout?.measure(0, 0)
        this.refreshLayout?.isRefreshing = true
    }

    fun setRefreshing(boolean: Boolean) {
        this.refreshLayout?.isRefreshing = boolean
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: with maxHeight 300 the spec becomes AT_MOST 300, so the view is at most 300 px
        // tall; 0 keeps the parent's spec.
        super.onMeasure(widthMeasureSpec,
            if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec
        )
    }
}
