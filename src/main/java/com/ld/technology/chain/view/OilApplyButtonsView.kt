/*
 * Routes each button on an oil-card application item to the screen for that action. The base view
 * calls onPath with the tapped button, and the button's code selects the target activity. Every
 * branch passes the bound item's id as "id". Some branches also pass the button's name as "title"
 * and its code as "action", so one activity can serve several codes.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import com.ld.technology.chain.bean.ButtonBean
import com.ld.technology.chain.bean.OilApplyBean
import com.ld.technology.chain.ui.item2_oilcard.operate.OilReapplyActivity
import com.ld.technology.chain.ui.item2_oilcard.operate.OilSendActivity
import com.ld.technology.chain.ui.item5_car.operate.CarOilApplyActivity
import com.ld.technology.chain.ui.item5_car.operate.CarOilApplyInfoActivity
import com.ld.technology.chain.ui.item5_car.operate.CarOilLogoffActivity

class OilApplyButtonsView : BaseButtonsView<OilApplyBean> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onPath(buttonBean: ButtonBean) {
        // A code with no branch here falls through the when without an else, so the tap does
        // nothing.
        when (buttonBean.code) {
            //油卡受理
            "AcceptApply" -> {
                // This code, LookAcceptApply and ConfirmCancellation all open the same activity.
                // Only the "action" extra tells that screen which of the three flows it is in, so
                // it must stay in step with these code strings.
                activity.start(CarOilLogoffActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("title", buttonBean.name)
                    .putExtra("action", buttonBean.code)
            }
            "LookApply" -> {
                // Viewing gets only the id, because no title or action is needed to show read-only
                // details.
                activity.start(CarOilApplyInfoActivity::class)
                    .putExtra("id", parentBean.id)
            }
            //受理
            "LookAcceptApply" -> {
                activity.start(CarOilLogoffActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("title", buttonBean.name)
                    .putExtra("action", buttonBean.code)
            }
            "SendReissueCard" -> {
                activity.start(OilReapplyActivity::class)
                    .putExtra("id", parentBean.id)
            }
            "EditApply" -> {
                // EditApply and CheckApply share CarOilApplyActivity and differ only by the
                // "action" extra, which lets the form tell editing from checking.
                activity.start(CarOilApplyActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("title", buttonBean.name)
                    .putExtra("action", buttonBean.code)
            }
            "SendCard" -> {
                activity.start(OilSendActivity::class)
                    .putExtra("id", parentBean.id)
            }
            "CheckApply" -> {
                activity.start(CarOilApplyActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("title", buttonBean.name)
                    .putExtra("action", buttonBean.code)
            }
            ///注销
            "ConfirmCancellation" -> {
                activity.start(CarOilLogoffActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("title", buttonBean.name)
                    .putExtra("action", buttonBean.code)
            }
        }
    }

}
