/*
 * Button bar for an oil item. Every code it handles opens CarOilLogoffActivity for the item in
 * parentBean, so the target screen is fixed and the button decides only the extras.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import com.ld.technology.chain.bean.ButtonBean
import com.ld.technology.chain.bean.OilBean
import com.ld.technology.chain.ui.item5_car.operate.CarOilLogoffActivity
import com.lorsator.mvp.BaseView

class CarOilButtonsView : BaseButtonsView<OilBean> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * All three codes send the same id, title source and type 1. The "action" extra carrying the
     * button code is the only value the target screen can use to tell them apart. The host is cast
     * to BaseView, so any other host throws, and unlisted codes are ignored.
     */
    override fun onPath(buttonBean: ButtonBean) {
        when (buttonBean.code) {
            "LogOffApply" -> {
                (activity as BaseView).start(CarOilLogoffActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("title", buttonBean.name)
                    .putExtra("action", buttonBean.code)
                    .putExtra("type", 1)
            }
            "LookAcceptApply"->{
                (activity as BaseView).start(CarOilLogoffActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("title", buttonBean.name)
                    .putExtra("action", buttonBean.code)
                    .putExtra("type", 1)
            }
            "CancelLogOffApply"->{
                (activity as BaseView).start(CarOilLogoffActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("title", buttonBean.name)
                    .putExtra("action", buttonBean.code)
                    .putExtra("type", 1)
            }
        }
    }

}
