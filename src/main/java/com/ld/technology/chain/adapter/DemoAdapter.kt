/*
 * A list adapter whose rows show the inflated item layout with no data bound.
 */
package com.ld.technology.chain.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.DemoBean
import com.lorsator.mvp.list.QuickAdapter

class DemoAdapter : QuickAdapter<DemoBean>(R.layout.item_list) {


    /**
     * Empty, so recycled rows keep whatever the layout shows.
     */
    override fun convert(view: View, holder: BaseViewHolder, bean: DemoBean) {
    }


}
