/*
 * Button bar for an oil application item. Each button code decides which screen opens, and the
 * item's id from parentBean travels to that screen as the "id" extra.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import com.ld.technology.chain.bean.ButtonBean
import com.ld.technology.chain.bean.OilApplyBean
import com.ld.technology.chain.ui.item5_car.operate.CarOilActivity
import com.ld.technology.chain.ui.item5_car.operate.CarOilApplyActivity
import com.ld.technology.chain.ui.item5_car.operate.CarOilApplyInfoActivity
import com.lorsator.mvp.BaseView

class CarOilApplyButtonsView : BaseButtonsView<OilApplyBean> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * EditApply and AgainApply open CarOilApplyActivity with identical extras; only the "action"
     * value, which is the button code, lets that screen tell them apart. Both cast the host to
     * CarOilActivity to read its id, so this view must sit inside that activity or the cast throws
     * ClassCastException. Codes that are not listed do nothing.
     */
    override fun onPath(buttonBean: ButtonBean) {
        when (buttonBean.code) {
            "LookApply" -> {
                (activity as BaseView).start(CarOilApplyInfoActivity::class)
                    .putExtra("id", parentBean.id)
            }
            "EditApply" -> {
                (activity as BaseView).start(CarOilApplyActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("carId", (activity as CarOilActivity).id)
                    .putExtra("title", buttonBean.name)
                    .putExtra("action", buttonBean.code)
            }
            "AgainApply"->{
                (activity as BaseView).start(CarOilApplyActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("carId", (activity as CarOilActivity).id)
                    .putExtra("title", buttonBean.name)
                    .putExtra("action", buttonBean.code)
            }
        }
    }

}
