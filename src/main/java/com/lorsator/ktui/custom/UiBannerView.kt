/*
 * Describes a banner carousel in declarative form and turns it into a KtBannerView. Callers fill
 * the fields, usually inside the block of ui_BannerView. createView builds the view, and initUI
 * copies each setting across, turning dimension values into pixels. initUI ends by calling create
 * on the view, after the callbacks and data are attached. canLoop and indicatorVisible are applied
 * only when they are non-null.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.lorsator.ktui.KtFrameLayout
import com.lorsator.ktui.UiFrameLayout
import com.lorsator.ktui.UiGroup
import com.lorsator.ktui.UiView

open class UiBannerView(id: String? = null) : UiView(id) {

    override var width: Any? = -1
    var interval: Int = 6000
    var scrollDuration: Int = 600
    var autoPlay: Boolean = true
    var canLoop: Boolean? = null
    var indicatorVisible: Boolean? = null
    /**
     * The literal is a Long because it exceeds the Int range, and toInt keeps its lower 32 bits;
     * -0x1 has every bit set.
     */
    var indicatorColor0: Int = 0x88ffffff.toInt()
    var indicatorColor1: Int = -0x1
    /**
     * Dimension fields take Any. A String is parsed as an Int of pixels, -1 and -2 pass through
     * unchanged, and any other value counts as dp and is scaled in initUI.
     */
    var indicatorWidth0: Any = 4
    var indicatorWidth1: Any = 4
    var indicatorRadius0: Any = 4
    var indicatorRadius1: Any = 4
    var indicatorGap: Any = 4
    var indicatorHeight: Any = 4
    var indicatorMargin: Any? = null
    var indicatorMarginLeft: Any? = null
    var indicatorMarginTop: Any? = null
    var indicatorMarginRight: Any? = null
    var indicatorMarginBottom: Any? = 8
    var indicatorGravity: Int = 0
    var indicatorMode: Int = 3
    var indicatorStyle: Int = 4

    var pageStyle: Int = 0
    var pageStyleScale: Float = 0.85f
    var leftRevealWidth: Any? = null
    var rightRevealWidth: Any? = null
    var pageMargin: Any = 0

    /**
     * initUI passes these to the view and skips the callbacks when they are null.
     */
    var itemUI: UiFrameLayout? = null
    var itemConvert: (KtFrameLayout.(b: BannerBean, i: Int) -> Unit)? = null
    var onPageSelect: ((banner: KtBannerView, b: BannerBean, i: Int) -> Unit)? = null

    fun itemConvert(itemConvert: KtFrameLayout.(b: BannerBean, i: Int) -> Unit) {
        this.itemConvert = itemConvert
    }

    fun onPageSelect(onPageSelect: (banner: KtBannerView, b: BannerBean, i: Int) -> Unit) {
        this.onPageSelect = onPageSelect
    }

    /**
     * initUI passes a copy made with toList, so later changes to this list do not reach the view.
     */
    var datas: List<BannerBean>? = null

    open fun initUI(context: Context, view: KtBannerView) {
        // Same conversion as for every dimension below. A String is parsed directly as pixels, and
        // one with a decimal point throws. -1 and -2 pass through, and any other value is
        // multiplied by the system display density and rounded, so 4 at density 2.75 gives 11.5,
        // truncated to 11.
        if (corner != null) {
            val number = when (corner) {
                is String -> corner.toString().toInt()
                -1, -2 -> corner as Int
                else -> {
                    val v = corner?.toString()?.toDouble() ?: 0.0
                    // Resources.getSystem gives the system display metrics, not those of the given
                    // context.
                    val scale: Float = Resources.getSystem().displayMetrics.density
                    (v * scale + 0.5).toInt()
                }
            }
            view.setRoundCorner(number)
        }
        // Cleared before super.initUI, so the corner reaches the view only through setRoundCorner.
        // A second initUI call on this object applies no corner.
        corner = null

        super.initUI(context, view)

        view.setInterval(interval)
        view.setScrollDuration(scrollDuration)
        view.setAutoPlay(autoPlay)
        // A null value leaves the view's own setting as it is.
        canLoop?.let { view.setCanLoop(it) }
        indicatorVisible?.let { view.setIndicatorVisibility(if (it) View.VISIBLE else View.GONE) }
        view.setIndicatorSliderColor(indicatorColor0, indicatorColor1)

        // Slider widths for the two states, converted separately and passed as a pair.
        val width0 = when (indicatorWidth0) {
            is String -> indicatorWidth0.toString().toInt()
            -1, -2 -> indicatorWidth0 as Int
            else -> {
                val v = indicatorWidth0?.toString()?.toDouble() ?: 0.0
                val scale: Float = Resources.getSystem().displayMetrics.density
                (v * scale + 0.5).toInt()
            }
        }
        val width1 = when (indicatorWidth1) {
            is String -> indicatorWidth1.toString().toInt()
            -1, -2 -> indicatorWidth1 as Int
            else -> {
                val v = indicatorWidth1?.toString()?.toDouble() ?: 0.0
                val scale: Float = Resources.getSystem().displayMetrics.density
                (v * scale + 0.5).toInt()
            }
        }
        view.setIndicatorSliderWidth(width0, width1)

        // Slider corner radii for the two states, converted the same way.
        val radius0 = when (indicatorRadius0) {
            is String -> indicatorRadius0.toString().toInt()
            -1, -2 -> indicatorRadius0 as Int
            else -> {
                val v = indicatorRadius0?.toString()?.toDouble() ?: 0.0
                val scale: Float = Resources.getSystem().displayMetrics.density
                (v * scale + 0.5).toInt()
            }
        }
        val radius1 = when (indicatorRadius1) {
            is String -> indicatorRadius1.toString().toInt()
            -1, -2 -> indicatorRadius1 as Int
            else -> {
                val v = indicatorRadius1?.toString()?.toDouble() ?: 0.0
                val scale: Float = Resources.getSystem().displayMetrics.density
                (v * scale + 0.5).toInt()
            }
        }
        view.setIndicatorSliderRadius(radius0, radius1)

        val gap = when (indicatorGap) {
            is String -> indicatorGap.toString().toInt()
            -1, -2 -> indicatorGap as Int
            else -> {
                val v = indicatorGap?.toString()?.toDouble() ?: 0.0
                val scale: Float = Resources.getSystem().displayMetrics.density
                (v * scale + 0.5).toInt()
            }
        }
        view.setIndicatorSliderGap(gap)

        val height = when (indicatorHeight) {
            is String -> indicatorHeight.toString().toInt()
            -1, -2 -> indicatorHeight as Int
            else -> {
                val v = indicatorHeight?.toString()?.toDouble() ?: 0.0
                val scale: Float = Resources.getSystem().displayMetrics.density
                (v * scale + 0.5).toInt()
            }
        }
        view.setIndicatorHeight(height)

        // When indicatorMargin is set, it is used for all four sides and the per-side fields are
        // ignored.
        if (indicatorMargin != null) {
            val finalValue = when (indicatorMargin) {
                is String -> indicatorMargin.toString().toInt()
                -1, -2 -> indicatorMargin as Int
                else -> {
                    val v = indicatorMargin?.toString()?.toDouble() ?: 0.0
                    val scale: Float = Resources.getSystem().displayMetrics.density
                    (v * scale + 0.5).toInt()
                }
            }
            view.setIndicatorMargin(finalValue, finalValue, finalValue, finalValue)
        } else {
            // Per-side margins: a null side reaches the else branch and becomes 0, so by default
            // only the bottom gets 8 dp.
            val left = when (indicatorMarginLeft) {
                is String -> indicatorMarginLeft.toString().toInt()
                -1, -2 -> indicatorMarginLeft as Int
                else -> {
                    val v = indicatorMarginLeft?.toString()?.toDouble() ?: 0.0
                    val scale: Float = Resources.getSystem().displayMetrics.density
                    (v * scale + 0.5).toInt()
                }
            }
            val top = when (indicatorMarginTop) {
                is String -> indicatorMarginTop.toString().toInt()
                -1, -2 -> indicatorMarginTop as Int
                else -> {
                    val v = indicatorMarginTop?.toString()?.toDouble() ?: 0.0
                    val scale: Float = Resources.getSystem().displayMetrics.density
                    (v * scale + 0.5).toInt()
                }
            }
            val right = when (indicatorMarginRight) {
                is String -> indicatorMarginRight.toString().toInt()
                -1, -2 -> indicatorMarginRight as Int
                else -> {
                    val v = indicatorMarginRight?.toString()?.toDouble() ?: 0.0
                    val scale: Float = Resources.getSystem().displayMetrics.density
                    (v * scale + 0.5).toInt()
                }
            }
            val bottom = when (indicatorMarginBottom) {
                is String -> indicatorMarginBottom.toString().toInt()
                -1, -2 -> indicatorMarginBottom as Int
                else -> {
                    val v = indicatorMarginBottom?.toString()?.toDouble() ?: 0.0
                    val scale: Float = Resources.getSystem().displayMetrics.density
                    (v * scale + 0.5).toInt()
                }
            }
            view.setIndicatorMargin(left, top, right, bottom)
        }
        view.setIndicatorGravity(indicatorGravity)
        view.setIndicatorSlideMode(indicatorMode)
        view.setIndicatorStyle(indicatorStyle)

        view.setPageStyle(pageStyle, pageStyleScale)
        // Reveal widths are applied only when at least one is set, and the unset side then becomes
        // 0.
        if (leftRevealWidth != null || rightRevealWidth != null) {
            val left = when (leftRevealWidth) {
                is String -> leftRevealWidth.toString().toInt()
                -1, -2 -> leftRevealWidth as Int
                else -> {
                    val v = leftRevealWidth?.toString()?.toDouble() ?: 0.0
                    val scale: Float = Resources.getSystem().displayMetrics.density
                    (v * scale + 0.5).toInt()
                }
            }
            val right = when (rightRevealWidth) {
                is String -> rightRevealWidth.toString().toInt()
                -1, -2 -> rightRevealWidth as Int
                else -> {
                    val v = rightRevealWidth?.toString()?.toDouble() ?: 0.0
                    val scale: Float = Resources.getSystem().displayMetrics.density
                    (v * scale + 0.5).toInt()
                }
            }
            view.setRevealWidth(left, right)
        }
        // pageMargin defaults to 0, which converts to 0 pixels.
        val margin = when (pageMargin) {
            is String -> pageMargin.toString().toInt()
            -1, -2 -> pageMargin as Int
            else -> {
                val v = pageMargin?.toString()?.toDouble() ?: 0.0
                val scale: Float = Resources.getSystem().displayMetrics.density
                (v * scale + 0.5).toInt()
            }
        }
        view.setPageMargin(margin)

        view.itemUI = itemUI
        // The lifecycle can come only from a FragmentActivity context. Any other context fails the
        // cast, and the error is logged while setup goes on.
        try {
            view.setLifecycleRegistry((context as FragmentActivity).lifecycle)
        } catch (e: Exception) {
            Log.e("KtUiRuntime", "" + e)
        }
        itemConvert?.let { view.setItemConvert(it) }
        onPageSelect?.let { view.setOnPageSelect(it) }

        // Data is passed in before create is called.
        datas?.let { view.refreshData(it.toList()) }

        // Called last, once every setting, callback and data item is in place.
        view.create()
    }

    override fun createView(context: Context, parent: ViewGroup?): KtBannerView {
        // The view is fully configured by initUI before it is added to the parent.
        val v = KtBannerView(context)
        initUI(context, v)
        addToParent(parent, v)
        return v
    }

}

/**
 * Runs the configuration block first. Only then, if the receiver is a UiGroup, is the banner added
 * as its child, and the banner is returned either way.
 */
fun Any.ui_BannerView(id: String? = null, block: (UiBannerView.() -> Unit)? = null): UiBannerView = UiBannerView(id).apply {
    block?.invoke(this)
    if (this@ui_BannerView is UiGroup) {
        this@ui_BannerView.addChild(this as UiView)
    }
}
