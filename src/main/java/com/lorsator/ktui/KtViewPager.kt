/*
 * A ViewPager that shows either a list of views or a list of fragments, can be locked against
 * swiping and, like KtView, reads XML corner, alpha-click and page-limit attributes. setViewList
 * fills the lazily built view adapter, while setFragItems and setFragments first store the
 * FragmentManager that the lazily built fragment adapter needs when it is first touched. Both
 * paths clamp the configured page limit to the page count before swapping the adapter. Child views
 * declared in XML are moved into the view adapter by a posted runnable when no adapter was set.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getIntOrThrow
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.lorsator.ktui.util.KtCornerProvider
import com.lorsator.ktui.util.KtFragItem

open class KtViewPager : ViewPager {

    var fragmentManager: FragmentManager? = null
        internal set

    var isAlphaClick = false
        set(value) {
            field = value
            isClickable = value
        }

    internal var pageLimit: Int? = null

    val viewAdapter by lazy { KtViewPagerAdapter() }
    /**
     * Built on first access with fragmentManager!!, so it throws if read before a manager is set;
     * once built it keeps that first manager.
     */
    val fragAdapter by lazy { KtFragPagerAdapter(fragmentManager!!) }

    /**
     * When false the pager neither intercepts nor handles touches, so swipes don't change pages
     * while setCurrentItem still does.
     */
    var canMove = true

    constructor(context: Context) : super(context) {
        initXML(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtViewPager))
    }

    private fun initXML(typedArray: TypedArray?) {
        typedArray?.apply {
            if (hasValue(R.styleable.KtViewPager_kt_corner)) {
                outlineProvider = KtCornerProvider(
                    getDimensionOrThrow(R.styleable.KtViewPager_kt_corner).toInt(),
                    getKtDirects()[getInt(R.styleable.KtViewPager_kt_cornerDirect, 4)],
                    this@KtViewPager
                )
            }
            if (hasValue(R.styleable.KtViewPager_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtViewPager_kt_isAlphaClick)
            }
            canMove = getBoolean(R.styleable.KtViewPager_kt_canMove, canMove)
            if (hasValue(R.styleable.KtViewPager_kt_pageLimit)) {
                pageLimit = getIntOrThrow(R.styleable.KtViewPager_kt_pageLimit)
            }
            recycle()

            // Children declared in XML become the pages when no adapter was set
            post {
                if (adapter == null && childCount > 0) {
                    val list = children.toList()
                    // The children are detached first because the adapter adds each page back to
                    // this container, and a view that still has a parent cannot be added again.
                    removeAllViews()
                    setViewList(list)
                }
            }
        }
    }

    private fun resetLimit(size: Int) {
        pageLimit?.apply {
            // Clamps to one below the page count: a limit of 3 with 3 pages gives 2, and with 5
            // pages stays 3; ViewPager replaces any value below 1 with its default of 1.
            offscreenPageLimit = if (this >= size) {
                size - 1
            } else {
                this
            }
        }
    }

    fun setViewList(viewList: List<View>) {
        resetLimit(viewList.size)
        viewAdapter.setNewList(viewList)
        adapter = viewAdapter
    }

    fun setFragItems(
        list: List<KtFragItem>,
        fragmentManager: FragmentManager? = null
    ) {
        resetLimit(list.size)
        // Without an explicit manager the context must be a FragmentActivity, otherwise the cast
        // throws.
        this.fragmentManager = fragmentManager ?: (context as FragmentActivity).supportFragmentManager
        adapter = fragAdapter
        fragAdapter.setNewItems(list)
    }

    fun setFragItems(vararg items: KtFragItem) {
        setFragItems(items.toList())
    }

    fun setFragments(
        list: List<Fragment>,
        fragmentManager: FragmentManager? = null
    ) {
        resetLimit(list.size)
        this.fragmentManager = fragmentManager ?: (context as FragmentActivity).supportFragmentManager
        adapter = fragAdapter
        fragAdapter.setNewList(list)
    }

    fun setFragments(vararg frags: Fragment) {
        setFragments(frags.toList())
    }

    fun getFragment(position: Int): Fragment? {
        // Looks up by the tag form android:switcher:<view id>:<position>; returns null when no
        // manager is set or no fragment carries that tag.
        val tag = "android:switcher:${id}:$position"
        return fragmentManager?.findFragmentByTag(tag)
    }

    fun getNowFragment(): Fragment? {
        return getFragment(currentItem)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (canMove) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (canMove) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        if (isAlphaClick) {
            alpha = if (isEnabled && !pressed) 1f else 0.75f
        }
        super.dispatchSetPressed(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        if (isAlphaClick) {
            alpha = if (enabled) 1f else 0.75f
        }
        super.setEnabled(enabled)
    }
}
