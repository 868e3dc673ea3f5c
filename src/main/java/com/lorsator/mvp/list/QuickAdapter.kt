package com.lorsator.mvp.list

import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Adapter for one item layout; subclasses bind an item by overriding either `View.convert(holder, bean)`
 * (the item view as receiver) or `convert(view, holder, bean)`.
 */
abstract class QuickAdapter<T>(@LayoutRes layoutResId: Int, data: List<T> = ArrayList()) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data) {

    open fun View.convert(holder: BaseViewHolder, bean: T) {}

    // Same JVM signature as the extension form, hence its own JVM name.
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("convertView")
    open fun convert(view: View, holder: BaseViewHolder, bean: T) {
        view.convert(holder, bean)
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        convert(helper.itemView, helper, item)
    }

    operator fun get(position: Int): T = data[position]
}
