/*
 * Extends BannerViewPager over BannerBean items and draws each page into a KtFrameLayout inflated
 * from one fixed layout. Every constructor calls initXML, which registers a page-change callback
 * and installs the adapter. Those callbacks read itemUI, itemConvert and onPageSelect each time
 * they run, so values set after construction apply to later binds and selections. On each bind,
 * itemUI builds the page's children once into an empty parent, and itemConvert then fills that
 * parent for the current bean.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager2.widget.ViewPager2
import com.lorsator.ktui.KtFrameLayout
import com.lorsator.ktui.R
import com.lorsator.ktui.UiFrameLayout
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

/**
 * 轮播图
 */
@Suppress("DEPRECATION")
open class KtBannerView : BannerViewPager<BannerBean> {
    /**
     * ui描述
     */
    var itemUI: UiFrameLayout? = null
    /**
     * 转换回调
     */
    internal var itemConvert: ((viewParent: KtFrameLayout, bean: BannerBean, position: Int) -> Unit)? = null
    /**
     * Called on each page selection with this view, the bean at that position and the position;
     * null means selections are ignored.
     */
    private var onPageSelect: ((bannerView: KtBannerView, bean: BannerBean, position: Int) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initXML(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(attrs)
    }

    private fun initXML(attrs: AttributeSet?) {
        registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The bean is looked up by the reported position in the banner's data list.
                onPageSelect?.invoke(this@KtBannerView, data[position], position)
            }
        })
        /*适配器*/
        setAdapter(object : BaseBannerAdapter<BannerBean>() {
            override fun getLayoutId(viewType: Int): Int {
                return R.layout.kt_item_ui_full
            }

            override fun bindData(holder: BaseViewHolder<BannerBean>, bean: BannerBean, position: Int, pageSize: Int) {
                // The cast requires the root of kt_item_ui_full to be a KtFrameLayout, otherwise
                // binding throws ClassCastException.
                val viewParent = holder.itemView as KtFrameLayout
                // The childCount check builds the UI only into an empty parent, so a recycled page
                // that already holds children is reused and is not built again.
                if (itemUI != null && viewParent.childCount == 0) {
                    itemUI?.initUI(context, viewParent)
                }
                // Runs on every bind, even when itemUI is null, so it can fill views the UI built
                // earlier or work on the bare parent.
                itemConvert?.invoke(viewParent, bean, position)
            }
        })
    }

    fun setItemConvert(itemConvert: ((viewParent: KtFrameLayout, bean: BannerBean, position: Int) -> Unit)?) {
        this.itemConvert = itemConvert
    }

    fun setOnPageSelect(onPageSelect: (bannerView: KtBannerView, bean: BannerBean, position: Int) -> Unit) {
        this.onPageSelect = onPageSelect
    }
}
