/*
 * Maps a tapped car button to a screen for the CarBean in parentBean. It uses the hosting BaseView
 * to start the attach, hire, driver or oil screen, passing the car's id.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import com.ld.technology.chain.bean.ButtonBean
import com.ld.technology.chain.ui.item23_driver.manage.CarDriverActivity
import com.ld.technology.chain.ui.item5_car.operate.CarAttachActivity
import com.ld.technology.chain.ui.item5_car.operate.CarHireActivity
import com.ld.technology.chain.ui.item5_car.operate.CarOilActivity
import com.lorsator.mvp.BaseView
import com.tencent.qcloud.tuicore.CarBean

class CarButtonsView : BaseButtonsView<CarBean> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onPath(buttonBean: ButtonBean) {
        // Matching is on the button's display name rather than its code, so a changed label stops
        // matching. Labels with an empty branch, or not listed at all, start nothing. The attach
        // and hire screens also receive "isInfo", taken from isAttachInfo and isHireInfo
        // respectively.
        when (buttonBean.name) {
            "日常报销" -> {}
            "收款设置" -> {}
            "维修维保" -> {}
            "加盟管理" -> {}
            "设置自营" -> {}
            "设为挂靠" -> (activity as BaseView).start(CarAttachActivity::class).putExtra("id",parentBean.id).putExtra("isInfo",parentBean.isAttachInfo)
            "设为租赁" -> (activity as BaseView).start(CarHireActivity::class).putExtra("id",parentBean.id).putExtra("isInfo",parentBean.isHireInfo)
            "车辆轨迹" ->{}
            "司机管理" -> (activity as BaseView).start(CarDriverActivity::class).putExtra("id",parentBean.id)
            "油卡管理" -> (activity as BaseView).start(CarOilActivity::class).putExtra("id",parentBean.id)
        }
    }


}
