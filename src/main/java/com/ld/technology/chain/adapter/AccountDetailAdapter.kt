/*
 * Binds each AccountDetailBean to an item_bank_account row, showing its type text, time, signed
 * and coloured amount, and balance. When isDetail is true, tapping the row asks the BaseView to
 * open BankAccountInfoActivity for that entry's id.
 */
package com.ld.technology.chain.adapter

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.ui.item100_mine.account.bank.BankAccountInfoActivity
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter

class AccountDetailAdapter(private val base: BaseView,private val isDetail: Boolean = true) : QuickAdapter<AccountDetailBean>(R.layout.item_bank_account) {
    override fun View.convert(holder: BaseViewHolder, bean: AccountDetailBean) {
        // The divider is hidden only on the first row: layoutPosition 0 hides it, and 1 and later
        // show it.
        findViewById<View>(R.id.viewLine2).isVisible = holder.layoutPosition > 0
        findViewById<TextView>(R.id.textMsg).text=bean.transactionTypeText
        findViewById<TextView>(R.id.textTime).text=bean.transactionTime
        // Only type 1 gets a plus sign and the main colour. Any other value, including the default
        // 0, gets a minus sign and red; for example, type 2 with amount "20.00" shows "-20.00".
        if (bean.transactionType==1){
            findViewById<TextView>(R.id.textChangeMoney).text="+"+bean.amount
            findViewById<TextView>(R.id.textChangeMoney).setTextColor(KtColor.main)
        }else{
            findViewById<TextView>(R.id.textChangeMoney).text="-"+bean.amount
            findViewById<TextView>(R.id.textChangeMoney).setTextColor(KtColor.red)

        }
        findViewById<TextView>(R.id.textLastMoney).text=bean.currentBalance
        if (isDetail){
            findViewById<KtRelativeLayout>(R.id.viewItem2).setDelayClickListener {
                base.start(BankAccountInfoActivity::class)
                    .putExtra("id",bean.id)

            }
        }

    }
}
