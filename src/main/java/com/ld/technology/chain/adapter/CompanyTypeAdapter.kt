/*
 * Shows company types as tappable chips and builds one summary bean from the current selection. A
 * tap flips the item's own isSelect flag and redraws the whole list, so selection state lives in
 * the data list rather than the views. getSelectBean reads that same list later, joining the
 * selected ids and choosing a settlement type.
 */
package com.ld.technology.chain.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.CompanyTypeBean
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.list.QuickAdapter
import kotlinx.android.synthetic.main.item_settle_type.view.*

class CompanyTypeAdapter : QuickAdapter<CompanyTypeBean>(R.layout.item_settle_type) {
    override fun convert(view: View, holder: BaseViewHolder, bean: CompanyTypeBean) {
        view.textView.text = bean.title
        // The chip's colour and background come only from isSelect, so every rebind shows the
        // bean's current state.
        if (bean.isSelect) {
            view.textView.setTextColor(KtColor.main)
            view.textView.setBackgroundResource(R.drawable.shape_main_select_1)
        } else {
            view.textView.setTextColor(KtColor.text)
            view.textView.setBackgroundResource(R.drawable.shape_white_corner5)
        }
        view.textView.setOnClickListener {
            // Several items can be selected at once, and notifyDataSetChanged rebinds every row so
            // each chip's styling follows its flag.
            bean.isSelect = !bean.isSelect
            notifyDataSetChanged()
        }
    }

    /**
     * Joins the ids of the selected items; the settlement type reflects the types present in the whole list.
     */
    fun getSelectBean(): CompanyTypeBean? {
        try {
            var hasType1 = false
            var hasType2 = false
            val array = ArrayList<CompanyTypeBean>()
            data.forEach {
                when (it.settlementType) {
                    // Type 0 counts as both kinds, so any type-0 item alone leads to a combined
                    // type of 0.
                    0 -> {
                        hasType1 = true
                        hasType2 = true
                    }

                    1 -> {
                        hasType1 = true
                    }

                    2 -> hasType2 = true
                }
                if (it.isSelect) {
                    array.add(it)
                }
            }
            val ss = array.joinToString(",") { it.id }
            // An empty join means nothing is selected, so the method returns null.
            if (ss.isNotEmpty()) {
                val bean = CompanyTypeBean()
                bean.id = ss
                // For example, items of types 1 and 2 give 0, items of type 1 only give 1, and
                // anything else gives 2, including a list with no type 1 or 2 items.
                val type = if (hasType1 && hasType2) 0 else {
                    if (hasType1) 1 else 2
                }
                bean.settlementType = type
                return bean
            }
        } catch (e: Exception) {
        }
        // Reached when nothing is selected or when any step throws, since the exception is
        // swallowed.
        return null
    }

}
