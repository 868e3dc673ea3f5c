/*
 * A popup menu lists three new-application entries (sales, purchase, intermediary) and, when a row
 * is tapped, closes itself and opens BusinessAddActivity with a "type" extra picked by the row's
 * position. Each string is bound into item_menu_pop with its icon hidden. setData can swap in
 * another list, but the click mapping still goes by position only.
 */
package com.ld.technology.chain.ui.item1_business

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.ui.item1_business.add.BusinessAddActivity
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_app.start
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.Popuper

class BusinessPop(context: Context) : Popuper(context, R.layout.view_menu_pop, -2, -2) {
    private val adapter: QuickAdapter<String> = createAdapter(R.layout.item_menu_pop) { _, bean ->
        findViewById<ImageView>(R.id.imageIcon).visibility = View.GONE
        findViewById<TextView>(R.id.textTitle).text = bean
    }

    init {
        run {
            findViewById<KtRecyclerView>(R.id.recyclerView).setAdapter(adapter)
            adapter.setOnItemClickListener { _, _, position ->
                dismiss()
                // Position p maps to type p + 1: the second row (position 1, the purchase entry)
                // gives type 2. Any position above 2 only dismisses the popup.
                when (position) {
                    0 -> {
                        context.start(BusinessAddActivity::class).putExtra("type", 1)
                    }
                    1 -> {
                        context.start(BusinessAddActivity::class).putExtra("type", 2)
                    }
                    2 -> {
                        context.start(BusinessAddActivity::class).putExtra("type", 3)
                    }
                }
            }

            adapter.setNewData(listOf("新增销售申请", "新增采购申请", "新增中介申请"))
        }
    }

    fun setData(list: List<String>) {
        adapter.setNewData(list)
    }
}
