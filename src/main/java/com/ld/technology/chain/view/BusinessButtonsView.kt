/*
 * Turns a tapped business button into navigation or a server request for the business record held
 * in parentBean. onPath switches on the button's code. Most codes start a business screen through
 * the hosting BaseView, passing the record id. The edit and file screens also get the code as
 * "action" and the agreement type as "type". The invite, withdraw and cancel-withdraw codes
 * instead show a DoubleDialog. Its block sends the matching apiBusiness request, and the okSuccess
 * block then toasts the reply's msg and calls updatePage for BusinessFragment.
 */
package com.ld.technology.chain.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import com.ld.technology.chain.api.apiBusiness
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.bean.BusinessBean
import com.ld.technology.chain.bean.ButtonBean
import com.ld.technology.chain.ui.demo.DoubleDialog
import com.ld.technology.chain.ui.item1_business.BusinessFragment
import com.ld.technology.chain.ui.item1_business.add.BusinessAddActivity
import com.ld.technology.chain.ui.item1_business.add.BusinessFileActivity
import com.ld.technology.chain.ui.item1_business.info.BusinessFileInfoActivity
import com.ld.technology.chain.ui.item1_business.info.BusinessInfo2Activity
import com.ld.technology.chain.ui.item1_business.info.BusinessInfoActivity
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.util.updatePage

class BusinessButtonsView : BaseButtonsView<BusinessBean> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Edit, Again, Check and Extension all open BusinessAddActivity with the same three extras and
     * differ only in "action", so that screen must branch on it. Look and LookFiles pass only the
     * id. Each cast requires the host activity to implement BaseView, otherwise it throws
     * ClassCastException.
     */
    override fun onPath(buttonBean: ButtonBean) {
        // Codes match as exact, case-sensitive strings, and a code not listed falls through with
        // no effect; for example "edit" in lower case does nothing.
        when (buttonBean.code) {
            "Edit" -> (activity as BaseView).start(BusinessAddActivity::class)
                .putExtra("id", parentBean.id)
                .putExtra("action", "Edit")
                .putExtra("type", parentBean.agreementType)
            "Look" -> (activity as BaseView).start(BusinessInfo2Activity::class)
                .putExtra("id", parentBean.id)
            "Again" -> (activity as BaseView).start(BusinessAddActivity::class)
                .putExtra("id", parentBean.id)
                .putExtra("action", "Again")
                .putExtra("type", parentBean.agreementType)
            "Check" -> (activity as BaseView).start(BusinessAddActivity::class)
                .putExtra("id", parentBean.id)
                .putExtra("action", "Check")
                .putExtra("type", parentBean.agreementType)
            "InviteAgain", "Invite" -> {
                // Invite and InviteAgain share this branch and the same businessInvite request.
                // The request is created only inside the block given to show, not when the dialog
                // is built.
                DoubleDialog(activity as Activity, "确定发送邀约申请吗？").show {
                    okSuccess(apiBusiness.businessInvite(parentBean.id), activity as BaseView) {
                        activity.toast(it.msg)
                        // updatePage receives BusinessFragment's class, so that page is asked to
                        // update after the toast. The withdraw and cancel-withdraw branches end
                        // with the same two steps.
                        updatePage(BusinessFragment::class)
                    }
                }
            }

            "InviteAgree" -> (activity as BaseView).start(BusinessInfoActivity::class)
                .putExtra("id", parentBean.id)
                .putExtra("action", "InviteAgree")
            "Withdraw" -> {
                // Sends businessWithdraw for the same parentBean.id, with the same follow-up as
                // the invite branch.
                DoubleDialog(activity as Activity, "是否确认撤回申请？").show {
                    okSuccess(apiBusiness.businessWithdraw(parentBean.id), activity as BaseView) {
                        activity.toast(it.msg)
                        updatePage(BusinessFragment::class)
                    }
                }
            }
            "CancelWithdraw" -> {
                DoubleDialog(activity as Activity, "是否确认取消撤回？").show {
                    okSuccess(
                        apiBusiness.businessCancelWithdraw(parentBean.id),
                        activity as BaseView
                    ) {
                        activity.toast(it.msg)
                        updatePage(BusinessFragment::class)
                    }
                }
            }
            "AddFiles" -> (activity as BaseView).start(BusinessFileActivity::class)
                .putExtra("id", parentBean.id)
                .putExtra("action", "AddFiles")
                .putExtra("type", parentBean.agreementType)
            "LookFiles" -> (activity as BaseView).start(BusinessFileInfoActivity::class)
                .putExtra("id", parentBean.id)
            "Extension" -> (activity as BaseView).start(BusinessAddActivity::class)
                .putExtra("id", parentBean.id)
                .putExtra("action", "Extension")
                .putExtra("type", parentBean.agreementType)
            "Terminate" -> (activity as BaseView).start(BusinessInfoActivity::class)
                .putExtra("id", parentBean.id)
                .putExtra("action", "Terminate")
            "TerminateCancel" -> (activity as BaseView).start(BusinessInfoActivity::class)
                .putExtra("id", parentBean.id)
                .putExtra("action", "TerminateCancel")
            "TerminateAgree" -> (activity as BaseView).start(BusinessInfoActivity::class)
                .putExtra("id", parentBean.id)
                .putExtra("action", "TerminateAgree")
            "CheckFiles" -> (activity as BaseView).start(BusinessFileActivity::class)
                .putExtra("id", parentBean.id)
                .putExtra("action", "CheckFiles")
                .putExtra("type", parentBean.agreementType)
        }
    }


}
