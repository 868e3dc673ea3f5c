/*
 * Handles taps on a driver entry's buttons, and only the code "Unbind" does anything. That case
 * opens a DoubleDialog asking for confirmation. Its block passes apiDriver.unBind for the parent
 * bean's id to okSuccess, whose trailing block toasts the returned msg and calls updatePage for
 * DriverFragment.
 */
package com.ld.technology.chain.ui.item23_driver

import android.content.Context
import android.util.AttributeSet
import com.ld.technology.chain.api.apiDriver
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.bean.ButtonBean
import com.ld.technology.chain.ui.demo.DoubleDialog
import com.ld.technology.chain.view.BaseButtonsView
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.util.updatePage

class DriverButtonsView : BaseButtonsView<DriverFragment.Bean0> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun onPath(buttonBean: ButtonBean) {
        when (buttonBean.code) {
            "Unbind" -> {
                DoubleDialog(activity, "是否确认解除绑定？").show {
                    // The cast makes the hosting activity a BaseView; an activity that is not one
                    // throws ClassCastException here, after the dialog is confirmed.
                    okSuccess(
                        apiDriver.unBind(parentBean.id),
                        activity as BaseView
                    ) {
                        activity.toast(it.msg)
                        updatePage(DriverFragment::class)
                    }
                }
            }
        }
    }
}
