/*
 * Binds each BusinessBean to an item_business row: title, coloured status text and three labelled
 * values. It then hands the row's BusinessButtonsView the adapter, the row position, the bean and
 * a shared map, and after that gives it the bean's operation list.
 */
package com.ld.technology.chain.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.BusinessBean
import com.ld.technology.chain.lib.setStatusColor
import com.ld.technology.chain.view.BusinessButtonsView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.list.QuickAdapter

class BusinessAdapter(private val base: BaseView) : QuickAdapter<BusinessBean>(R.layout.item_business) {

    /**
     * There is one map per adapter, passed to every row's buttons view, so all rows share it; the
     * adapter itself never reads or writes it.
     */
    private val openMap= HashMap<String, Boolean>()
    override fun View.convert(holder: BaseViewHolder, bean: BusinessBean) {
        findViewById<TextView>(R.id.textName).text=bean.title
        findViewById<KtTextView>(R.id.textStatus).text=bean.statusTxt
        findViewById<KtTextView>(R.id.textStatus).setStatusColor(bean.statusTxtColor)
        findViewById<KtTextView>(R.id.labelType).setLabelText(bean.streamType)
        findViewById<KtTextView>(R.id.labelCode).setLabelText(bean.agreementNumber)
        findViewById<KtTextView>(R.id.labelCustomerName).setLabelText(bean.streamOrgTitle)

        findViewById<BusinessButtonsView>(R.id.buttonsView).init(this@BusinessAdapter,holder.layoutPosition,bean,openMap)
        findViewById<BusinessButtonsView>(R.id.buttonsView).setData(bean.lOperation)
    }
}
