/*
 * Binds each OilBean row of a card list: logo, bound name, card type, card number, amount and
 * points. Each row's button strip gets the adapter, the row position, the bean and a map shared by
 * all rows.
 */
package com.ld.technology.chain.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.OilBean
import com.ld.technology.chain.lib.setUrl
import com.ld.technology.chain.view.OilButtonsView
import com.lorsator.ktui.KtImageView
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.list.QuickAdapter
import java.util.HashMap

class OilAdapter(private val base: BaseView) : QuickAdapter<OilBean>(R.layout.item_oil) {
    /**
     * One map per adapter, handed to every row's button strip so any row can read or change the
     * shared state.
     */
    private val openMap = HashMap<String, Boolean>()

    override fun View.convert(holder: BaseViewHolder, bean: OilBean) {
        findViewById<KtImageView>(R.id.imageHead).apply {
            setUrl(bean.logoImg)
        }
        findViewById<TextView>(R.id.textName).apply {
            text = bean.bind
        }
        findViewById<TextView>(R.id.textCardType).apply {
            text = bean.cardType
        }
        findViewById<TextView>(R.id.textCode).apply {
            text = bean.cardNo
        }
        findViewById<TextView>(R.id.textUseMoney).apply {
            text = bean.amount
        }
        findViewById<TextView>(R.id.textIntegral).apply {
            text = bean.integralAmount
        }
        // init runs before setData, so the strip already has its adapter, position and bean when
        // it receives the operations.
        findViewById<OilButtonsView>(R.id.buttonsView).init(this@OilAdapter, holder.layoutPosition, bean, openMap)
        findViewById<OilButtonsView>(R.id.buttonsView).setData(bean.lOperate)
    }
}
