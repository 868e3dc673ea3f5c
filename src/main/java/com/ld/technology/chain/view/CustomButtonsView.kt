/*
 * Button bar for a customer item that maps each button code to a screen and passes the customer's
 * id from parentBean. File actions open CustomFileActivity, Look opens Settle2CompanyInfoActivity,
 * and the editing actions open Settle2CompanyActivity with isOther set to true, so those screens
 * run in whatever mode that flag selects.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import com.ld.technology.chain.bean.ButtonBean
import com.ld.technology.chain.bean.CustomBean
import com.ld.technology.chain.ui.item0_custom.operate.CustomFileActivity
import com.ld.technology.chain.ui.item0_custom.settle_company.Settle2CompanyActivity
import com.ld.technology.chain.ui.item0_custom.settle_company.Settle2CompanyInfoActivity
import com.lorsator.mvp.BaseView

/**
 * 客户按钮组
 */
class CustomButtonsView : BaseButtonsView<CustomBean> {
    /**
     * All three constructors defer to BaseButtonsView; this class adds only the routing in onPath.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Edit, Again, Check and AgainSend send identical extras to Settle2CompanyActivity, so the
     * "action" code and the "title" taken from the button name are what distinguish them there.
     * Look passes only isOther and id, while LookFile and UploadFile pass id and action with no
     * title. Codes without a matching branch start nothing.
     */
    override fun onPath(buttonBean: ButtonBean) {
        // Each branch casts activity to BaseView, so a host that is not a BaseView throws
        // ClassCastException when one of these buttons is handled.
        when (buttonBean.code) {
            "LookFile" -> {
                (activity as BaseView).start(CustomFileActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("action", buttonBean.code)
            }
            "RenewalContract" -> {
                //合同续签
            }
            "Edit" -> {
                (activity as BaseView).start(Settle2CompanyActivity::class)
                    .putExtra("isOther", true)
                    .putExtra("id", parentBean.id)
                    .putExtra("action", buttonBean.code)
                    .putExtra("title", buttonBean.name)
            }
            "Look" -> {
                (activity as BaseView).start(Settle2CompanyInfoActivity::class)
                    .putExtra("isOther", true)
                    .putExtra("id", parentBean.id)
            }
            "Again" -> {
                (activity as BaseView).start(Settle2CompanyActivity::class)
                    .putExtra("isOther", true)
                    .putExtra("id", parentBean.id)
                    .putExtra("action", buttonBean.code)
                    .putExtra("title", buttonBean.name)
            }
            "Check" -> {
                (activity as BaseView).start(Settle2CompanyActivity::class)
                    .putExtra("isOther", true)
                    .putExtra("id", parentBean.id)
                    .putExtra("action", buttonBean.code)
                    .putExtra("title", buttonBean.name)

            }
            "AgainSend" -> {
                (activity as BaseView).start(Settle2CompanyActivity::class)
                    .putExtra("isOther", true)
                    .putExtra("id", parentBean.id)
                    .putExtra("action", buttonBean.code)
                    .putExtra("title", buttonBean.name)

            }
            "UploadFile" -> { //上传合同附件
                (activity as BaseView).start(CustomFileActivity::class)
                    .putExtra("id", parentBean.id)
                    .putExtra("action", buttonBean.code)
            }
        }
    }

}
