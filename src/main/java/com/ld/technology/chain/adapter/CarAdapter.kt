/*
 * Binds each CarBean to an item_car row: head view, certification count, ETC and oil amounts, and
 * a CarButtonsView. The buttons view gets the adapter, the row position, the bean and a map shared
 * by all rows, then a fixed list of ten buttons. Tapping the row asks the BaseView to open
 * CarInfoActivity with the car's id.
 */
package com.ld.technology.chain.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.ButtonBean
import com.ld.technology.chain.ui.item5_car.CarInfoActivity
import com.ld.technology.chain.view.CarButtonsView
import com.ld.technology.chain.view.CarItemHeadView
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.tencent.qcloud.tuicore.CarBean

class CarAdapter(private val base: BaseView) : QuickAdapter<CarBean>(R.layout.item_car) {

    private val openMap=HashMap<String,Boolean>()
    override fun View.convert(holder: BaseViewHolder, bean: CarBean) {
        findViewById<CarItemHeadView>(R.id.headView).setData(bean)
        // Shows passNum over totalNum after the fixed prefix; for example, passNum 3 and totalNum
        // 5 give the prefix followed by "3/5".
        findViewById<KtTextView>(R.id.textStatus).text="已认证"+ bean.passNum+"/"+bean.totalNum
        findViewById<KtTextView>(R.id.textEtcAmount).text=bean.etcAmount
        findViewById<KtTextView>(R.id.textOilAmount).text=bean.oilAmount

        findViewById<CarButtonsView>(R.id.carButtonsView).init(this@CarAdapter,holder.layoutPosition,bean,openMap)
        // The same ten buttons are built on every bind and do not depend on the bean.
        findViewById<CarButtonsView>(R.id.carButtonsView).setData(listOf(
            ButtonBean("收款设置"),
            ButtonBean("司机管理"),
            ButtonBean("加盟管理"),
            ButtonBean("油卡管理"),
            ButtonBean("维修维保"),
            ButtonBean("日常报销"),
            ButtonBean("车辆轨迹"),
            ButtonBean("设为租赁"),
            ButtonBean("设为挂靠"),
            ButtonBean("设置自营")
        ))

        findViewById<KtRelativeLayout>(R.id.viewItem).setDelayClickListener {
            base.start(CarInfoActivity::class)
                .putExtra("id",bean.id)
        }

    }
}
