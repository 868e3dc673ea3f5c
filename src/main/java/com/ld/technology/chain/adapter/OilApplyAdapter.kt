/*
 * Binds each OilApplyBean row of a list of card applications. The application type picks the icon
 * and title. Status text and colour, plate number, salesperson and time come straight from the
 * bean. The last step wires the row's button strip to the adapter, the position, the bean and an
 * open-state map shared by all rows.
 */
package com.ld.technology.chain.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.OilApplyBean
import com.ld.technology.chain.lib.setStatusColor
import com.ld.technology.chain.view.OilApplyButtonsView
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.list.QuickAdapter
import java.util.HashMap

class OilApplyAdapter(private val base: BaseView) : QuickAdapter<OilApplyBean>(R.layout.item_oil_apply) {
    private val openMap = HashMap<String, Boolean>()

    override fun View.convert(holder: BaseViewHolder, bean: OilApplyBean) {
        // 1 is an application to open a card, 2 to cancel one and 3 to replace one; any other
        // value sets neither icon nor title, so the row keeps whatever its view held before.
        when (bean.applyTypeInt) {
            1 -> {
                findViewById<KtImageView>(R.id.imageIcon).setImageResource(R.mipmap.icon_oil_apply_apply)
                findViewById<TextView>(R.id.textName).apply {
                    text = "开通油卡申请"
                }
            }

            2 -> {
                findViewById<KtImageView>(R.id.imageIcon).setImageResource(R.mipmap.icon_oil_apply_cancel)
                findViewById<TextView>(R.id.textName).apply {
                    text = "注销油卡申请"
                }
            }

            3 -> {
                findViewById<KtImageView>(R.id.imageIcon).setImageResource(R.mipmap.icon_oil_apply_reapply)
                findViewById<TextView>(R.id.textName).apply {
                    text = "补办油卡申请"
                }
            }
        }
        findViewById<KtTextView>(R.id.textStatus).apply {
            text = bean.statusTxt
        }
        // The colour is set separately from the text and comes from the bean's own colour value.
        findViewById<KtTextView>(R.id.textStatus).setStatusColor(bean.statusTxtColor)
        findViewById<TextView>(R.id.textPlate).apply {
            text = bean.vehicleNo
        }
        findViewById<TextView>(R.id.textSalesMan).apply {
            text = bean.salesUsers
        }
        findViewById<TextView>(R.id.textTime).apply {
            text = bean.applyTime
        }
        // The shared map lives as long as the adapter, so the state stored in it can carry over
        // when rows are rebound.
        findViewById<OilApplyButtonsView>(R.id.buttonsView).init(this@OilApplyAdapter, holder.layoutPosition, bean, openMap)
        findViewById<OilApplyButtonsView>(R.id.buttonsView).setData(bean.lOperate)
    }
}
