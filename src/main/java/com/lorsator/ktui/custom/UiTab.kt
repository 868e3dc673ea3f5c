/*
 * Builds a tab strip from declarative settings. createView makes a KtTabView, and initUI copies
 * onto it the width, divider, index, selection and indicator line settings. It then fills the
 * strip either from child nodes or from datas through an item template. Size fields accept three
 * forms: a String, taken as a raw pixel count; WRAP_CONTENT or MATCH_PARENT, kept unchanged; or
 * any other number, treated as dp and scaled by the system density. A linked pager is looked up by
 * id after a delay, and the view is added to its parent last.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.KtViewPager
import com.lorsator.ktui.UiGroup
import com.lorsator.ktui.bgUrl
import com.lorsator.ktui.findView
import com.lorsator.ktui.ktDelay
import com.lorsator.ktui.preLoadCallback
import com.lorsator.ktui.setBgCircleRipple
import com.lorsator.ktui.setBgRipple
import com.lorsator.ktui.util.UiShape

open class UiTab(id: String? = null) : UiGroup(id) {
    /**
     * Defaults to -1, which equals ViewGroup.LayoutParams.MATCH_PARENT.
     */
    override var width: Any? = -1

    /**
     * Width of each tab. It is converted in initUI, and initUI overwrites it with WRAP_CONTENT
     * when isScroll is true.
     */
    var tabWidth: Any = -1
    /**
     * Item data used only when itemConvert is set and both childs and this list are non-empty.
     */
    var datas: List<Any>? = null

    var isScroll = false
    var scrollOffset: Double? = null
    /**
     * Accepts a UiShape, a color Int, or a String handled by the prefix rules in initUI. The
     * indicator line is only set up when this or lineBgRes is set.
     */
    var lineBg: Any? = null
    var lineBgRes: Int? = null
    /**
     * For example, lineHeight 2 at density 3 becomes (6 + 0.5).toInt() = 6 px, while the String
     * "2" stays 2 px.
     */
    var lineHeight: Any = 2
    var linePaddingH: Any = 8
    /**
     * Scaled by density without rounding, so -0.1 at density 3 becomes about -0.3f.
     */
    var lineTransZ: Any = -0.1
    var lineGravity: Int = Gravity.BOTTOM
    var lineLen: Any = 24
    var isAuto = false
    var isWorm = false
    var isSmooth: Boolean? = null
    var divider: Any? = null
    var showDividers: Int? = null
    var index: Int? = null
    var viewPagerId: String? = null
    var itemConvert: ((tabView: KtTabView, itemView: View, position: Int, data: Any?) -> Unit)? = null
    var onItemSelect: ((KtTabView, itemView: View, select: Boolean, position: Int, data: Any?) -> Unit)? = null

    fun onItemSelect(onItemSelect: ((KtTabView, itemView: View, select: Boolean, position: Int, data: Any?) -> Unit)) {
        this.onItemSelect = onItemSelect
    }

    fun itemConvert(itemConvert: ((tabView: KtTabView, itemView: View, position: Int, data: Any?) -> Unit)) {
        this.itemConvert = itemConvert
    }

    /**
     * Calls initScrollOrContent before initTabLayout, and both run before anything reads
     * view.tabLayout.
     */
    open fun initUI(context: Context, view: KtTabView) {
        super.initUI(context, view)
        // Writes to the property itself, so a configured tabWidth is lost once scrolling is on.
        if (isScroll) {
            tabWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        view.initScrollOrContent(isScroll)
        // For example, 80 at density 2.0 gives (160 + 0.5).toInt() = 160, "120" gives 120 with no
        // scaling, and -2 stays -2.
        val tabWidth = when (tabWidth) {
            is String -> (tabWidth as String).toInt()
            ViewGroup.LayoutParams.WRAP_CONTENT -> tabWidth as Int
            ViewGroup.LayoutParams.MATCH_PARENT -> tabWidth as Int
            else -> (tabWidth.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
        }
        view.initTabLayout(tabWidth)
        scrollOffset?.let {
            view.scrollOffset = it
        }
        // A UiShape is turned into a drawable at once. Any other value is loaded by
        // preLoadCallback and assigned inside its callback. showDividers falls back to
        // SHOW_DIVIDER_MIDDLE only when a divider is given.
        divider?.let {
            when (it) {
                is UiShape -> view.tabLayout.dividerDrawable = it.createDrawable()
                else -> preLoadCallback(it.toString(), context) {
                    view.tabLayout.dividerDrawable = it
                }
            }
            view.tabLayout.showDividers = showDividers ?: LinearLayout.SHOW_DIVIDER_MIDDLE
        }
        onItemSelect?.let {
            view.onItemSelect = it
        }
        index?.let {
            view.index = it
        }

        /*背景 线条*/
        val applyLine = {
            view.linePaddingH = (
                when (linePaddingH) {
                    is String -> (linePaddingH as String).toInt()
                    ViewGroup.LayoutParams.WRAP_CONTENT -> linePaddingH as Int
                    ViewGroup.LayoutParams.MATCH_PARENT -> linePaddingH as Int
                    else -> (linePaddingH.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
                }
            )
            view.lineLen = (
                when (lineLen) {
                    is String -> (lineLen as String).toInt()
                    ViewGroup.LayoutParams.WRAP_CONTENT -> lineLen as Int
                    ViewGroup.LayoutParams.MATCH_PARENT -> lineLen as Int
                    else -> (lineLen.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
                }
            )
            view.lineTransZ = (
                when (lineTransZ) {
                    is String -> (lineTransZ as String).toFloat()
                    null -> 0f
                    else -> lineTransZ.toString().toFloat() * Resources.getSystem().displayMetrics.density
                }
            )
            view.lineGravity = lineGravity
            view.isAuto = isAuto
            view.isWorm = isWorm
            view.initTabLine(
            when (lineHeight) {
                is String -> (lineHeight as String).toInt()
                ViewGroup.LayoutParams.WRAP_CONTENT -> lineHeight as Int
                ViewGroup.LayoutParams.MATCH_PARENT -> lineHeight as Int
                null -> 0
                else -> (lineHeight.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
            }
        ) }
        // With both lineBg and lineBgRes set, applyLine runs twice and the lineBgRes background is
        // applied last.
        lineBg?.let { any ->
            applyLine()
            view.tabLine?.let { layoutCenter ->
                when (any) {
                    is UiShape -> layoutCenter.background = any.createDrawable()
                    is Int -> layoutCenter.setBackgroundColor(any)
                    else -> {
                        // Strings starting with http or file: load as URLs, and strings starting
                        // with / are prefixed with KtUi.baseUrl. A leading # is parsed as a color.
                        // Three keywords pick ripple backgrounds.
                        any.toString().let {
                            when {
                                it.startsWith("http") || it.startsWith("file:") -> layoutCenter.bgUrl(it)
                                it.startsWith("/") -> layoutCenter.bgUrl(KtUi.baseUrl + it)
                                // A # string that fails to parse leaves the line transparent.
                                it.startsWith("#") -> layoutCenter.setBackgroundColor(Color.TRANSPARENT.let {
                                    try {
                                        Color.parseColor(any.toString())
                                    } catch (exception: Exception) {
                                        it
                                    }
                                })
                                it == "ripple" -> layoutCenter.setBgRipple()
                                it == "rippleCircle" -> layoutCenter.setBgCircleRipple()
                                it == "rippleWhite" -> layoutCenter.setBackgroundResource(com.lorsator.ktui.R.drawable.kt_ripple_item_bg)
                                else -> {
                                    // Any other string is looked up as a mipmap name in the app
                                    // package, and exceptions from the lookup are swallowed.
                                    try {
                                        layoutCenter.setBackgroundResource(
                                            layoutCenter.context.resources.getIdentifier(
                                                it,
                                                "mipmap",
                                                layoutCenter.context.packageName
                                            )
                                        )
                                    } catch (exception: Exception) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        lineBgRes?.let { any ->
            applyLine()
            view.tabLine?.setBackgroundResource(any)
        }

        // Assigned only when configured, so the KtTabView value stands otherwise.
        isSmooth?.let {
            view.isSmooth = isSmooth!!
        }


        /*itemConvert*/
        when (this.itemConvert) {
            null -> {
                // Each child is built directly into tabLayout. Without scrolling, an unset width
                // becomes 0, and an unset height becomes MATCH_PARENT. initTabViews runs only
                // after all children exist.
                for (child in childs) {
                    if (!isScroll) {
                        child.width = child.width ?: (0)
                    }
                    child.height = child.height ?: (ViewGroup.LayoutParams.MATCH_PARENT)
                    child.createView(context, view.tabLayout)
                }
                view.initTabViews()
            }
            else -> {
                // The first child is the template for every entry in datas, and the callback also
                // receives the tab view. With no child or empty datas, no items are set.
                if (!childs.isEmpty() && datas?.isNotEmpty() == true) {
                    view.setItemUI(childs[0])
                    this.itemConvert?.let { convert ->
                        view.setItemConvert { itemView, po, any ->
                            convert(view, itemView, po, any)
                        }
                    }
                    view.setDatas(datas!!)
                }
            }
        }


    }

    /**
     * initUI runs before the view is added to the parent, and the pager link is attached later.
     */
    override fun createView(context: Context, parent: ViewGroup?): View {
        val view = KtTabView(context)
        initUI(context, view)
        /*viewPager 视图寻找*/
        viewPagerId?.let { id ->
            ktDelay {
                // The lookup runs inside ktDelay, so it happens after createView returns. With a
                // null parent, no pager is linked.
                parent?.let {
                    // Searches the parent first and, if that throws, searches the parent's parent.
                    val pager = try {
                        it.findView(id) as KtViewPager
                    } catch (e: Exception) {
                        (parent.parent as ViewGroup).findView(id) as KtViewPager
                    }
                    view.viewPager = pager
                }
            }
        }
        addToParent(parent, view)
        return view
    }

    /**
     * The cast holds because UiTab.createView builds a KtTabView.
     */
    fun createTabView(context: Context, parent: ViewGroup?): KtTabView {
        return (createView(context, parent)) as KtTabView
    }

}
