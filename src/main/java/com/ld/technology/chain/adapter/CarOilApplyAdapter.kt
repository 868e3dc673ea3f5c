/*
 * Binds each OilApplyBean to an item_car_oil_apply row. applyTypeInt picks the icon and title,
 * then the status, plate, salesman and apply time are filled in; unlike CarOilAdapter, the status
 * also gets its colour. Last, the row's CarOilApplyButtonsView is initialised with the adapter,
 * the row position, the bean and a shared map, and given lOperate.
 */
package com.ld.technology.chain.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.OilApplyBean
import com.ld.technology.chain.lib.setStatusColor
import com.ld.technology.chain.view.CarOilApplyButtonsView
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.list.QuickAdapter

class CarOilApplyAdapter(private val base: BaseView) : QuickAdapter<OilApplyBean>(R.layout.item_car_oil_apply) {

    /**
     * One map serves all rows and is passed to each row's buttons view.
     */
    private val openMap= HashMap<String, Boolean>()
    override fun View.convert(holder: BaseViewHolder, bean: OilApplyBean) {
        // Types 1, 2 and 3 each pick their own icon and fixed title. Any other value sets neither
        // in this call, so the row keeps whatever those views already hold.
        when(bean.applyTypeInt){
            1->{
                findViewById<KtImageView>(R.id.imageIcon).setImageResource(R.mipmap.icon_oil_apply_apply)
                findViewById<TextView>(R.id.textName).text="开通油卡申请"
            }
            2->{
                findViewById<KtImageView>(R.id.imageIcon).setImageResource(R.mipmap.icon_oil_apply_cancel)
                findViewById<TextView>(R.id.textName).text="注销油卡申请"
            }
            3->{
                findViewById<KtImageView>(R.id.imageIcon).setImageResource(R.mipmap.icon_oil_apply_reapply)
                findViewById<TextView>(R.id.textName).text="补办油卡申请"
            }
        }

        findViewById<KtTextView>(R.id.textStatus).text=bean.statusTxt
        findViewById<KtTextView>(R.id.textStatus).setStatusColor(bean.statusTxtColor)
        findViewById<TextView>(R.id.textPlate).text=bean.vehicleNo
        findViewById<TextView>(R.id.textSalesMan).text=bean.salesUsers
        findViewById<TextView>(R.id.textTime).text=bean.applyTime


        findViewById<CarOilApplyButtonsView>(R.id.buttonsView).init(this@CarOilApplyAdapter,holder.layoutPosition,bean,openMap)
        findViewById<CarOilApplyButtonsView>(R.id.buttonsView).setData(bean.lOperate)
    }
}
