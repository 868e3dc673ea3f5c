/*
 * Binds each OilcardCostBean row of a card transaction list. The type field chooses between two
 * layouts: a credit with its running total, or a debit with rebate points. A delayed click on the
 * row opens the detail screen for that record's id.
 */
package com.ld.technology.chain.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.ui.item2_oilcard.info.OilcardCostInfoActivity
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter

class OilcardCostAdapter(private val base: BaseView) : QuickAdapter<OilcardCostBean>(R.layout.item_oilcard_cost) {

    override fun View.convert(holder: BaseViewHolder, bean: OilcardCostBean) {
        // The divider above a row is hidden only on the first row, so the list has no line above
        // its top entry.
        findViewById<View>(R.id.viewLine2).visibility = if (holder.layoutPosition > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.textMsg).apply {
            text = bean.title
        }
        findViewById<TextView>(R.id.textTime).apply {
            text = bean.time
        }
        // Type 0 is drawn as a credit: an amount of 12.5 shows as "+12.5" in the main colour, with
        // the total in the normal text colour.
        if (bean.type == 0) {
            findViewById<TextView>(R.id.textChangeMoney).apply {
                text = "+${bean.amount}"
            }
            findViewById<TextView>(R.id.textChangeMoney).setTextColor(KtColor.main)
            findViewById<TextView>(R.id.textLastMoney).setTextColor(KtColor.text)
            findViewById<TextView>(R.id.textLastMoney).apply {
                text = bean.totalAmount
            }
        } else {
            findViewById<TextView>(R.id.textChangeMoney).apply {
                text = "-${bean.amount}"
            }
            findViewById<TextView>(R.id.textChangeMoney).setTextColor(KtColor.red)
            findViewById<TextView>(R.id.textLastMoney).setTextColor(KtColor.orange)
            findViewById<TextView>(R.id.textLastMoney).apply {
                text = "返利积分+${bean.integralAmount}"
            }
        }
        // The detail screen gets only the record id and must load the rest itself.
        findViewById<KtRelativeLayout>(R.id.viewItem2).setDelayClickListener {
            base.start(OilcardCostInfoActivity::class)
                .putExtra("id", bean.id)
        }
    }
}
