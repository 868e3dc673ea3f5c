/*
 * Handles the buttons on an oil card list item. Edit and Look open screens with the card's id.
 * Thaw and Freeze first ask for confirmation, then call the matching apiOil endpoint. On success
 * they show the server's message and call updatePage for OilcardFragment.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.bean.ButtonBean
import com.ld.technology.chain.bean.OilBean
import com.ld.technology.chain.ui.demo.DoubleDialog
import com.ld.technology.chain.ui.item2_oilcard.OilOpenActivity
import com.ld.technology.chain.ui.item2_oilcard.OilcardFragment
import com.ld.technology.chain.ui.item2_oilcard.info.OilcardInfoActivity
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.util.updatePage

class OilButtonsView : BaseButtonsLiightView<OilBean> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onPath(buttonBean: ButtonBean) {
        // Any code not listed is ignored.
        when (buttonBean.code) {
            "Edit" -> {
                activity.start(OilOpenActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("action", buttonBean.code)
            }
            "Look" -> {
                activity.start(OilcardInfoActivity::class)
                    .putExtra("id", parentBean.id)
            }
            "Thaw" -> {
                DoubleDialog(activity, "是否确认解冻？").show {
                    // The cast requires the hosting activity to implement BaseView, otherwise it
                    // throws ClassCastException. The request runs only after the user confirms in
                    // the dialog.
                    apiOil.oilThaw(parentBean.id).okSuccess(activity as BaseView) {
                        activity.toast(it.msg)
                        // Runs only in the okSuccess callback, so a failed thaw leaves the list
                        // untouched.
                        updatePage(OilcardFragment::class)
                    }
                }
            }
            "Freeze" -> {
                DoubleDialog(activity, "是否确认冻结？").show {
                    apiOil.oilFreeze(parentBean.id).okSuccess(activity as BaseView) {
                        activity.toast(it.msg)
                        updatePage(OilcardFragment::class)
                    }
                }
            }
        }
    }

}
