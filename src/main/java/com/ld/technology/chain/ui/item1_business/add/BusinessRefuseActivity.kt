/*
 * Shows a screen for agreeing to or refusing a business invitation; the auditStatus extra picks
 * the mode, with 1 meaning refuse. loadData prefills the name and phone for the invitation id.
 * ok() checks the input and submits the decision. On success it closes the info page, refreshes
 * the business list and finishes this screen.
 */
package com.ld.technology.chain.ui.item1_business.add

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiBusiness
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.ui.item1_business.BusinessFragment
import com.ld.technology.chain.ui.item1_business.info.BusinessInfoActivity
import com.ld.technology.chain.view.VerifyCodeView
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentIntExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.closePage
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router

/**
 * 商务拒绝同意页面
 */
@Router("businessRefuse")
class BusinessRefuseActivity : BaseActivity() {

    private val id by intentStringExtra("id")
    /**
     * Compared only with 1: 1 gives refuse mode, and any other value gives agree mode.
     */
    private val auditStatus by intentIntExtra("auditStatus")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_refuse)
        initView()
        initEvent()
        loadData()
    }

    override fun initView() {
        findViewById<KtTitleView>(R.id.titleView).textTitle.text = if (auditStatus == 1) "拒绝邀约" else "同意邀约"
        // The reason panel is visible only in refuse mode.
        findViewById<RelativeLayout>(R.id.viewRefuse).visibility = if (auditStatus == 1) View.VISIBLE else View.GONE
    }

    override fun initEvent() {
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
    }

    override fun loadData() {
        // The same id is sent again with the submission in ok().
        apiBusiness.businessInviteAgreeInfo(id).okSuccess(base) {
            findViewById<FormEditView>(R.id.formName).setText(it.gotString("name"))
            findViewById<VerifyCodeView>(R.id.verifyCodeView).setPhone(it.gotString("mobile"))
        }
    }

    private fun ok() {
        // Stops here when testEmpty() returns true, before any other check.
        if (findViewById<VerifyCodeView>(R.id.verifyCodeView).testEmpty()) return
        // A reason is required only when refusing, and a reason made only of spaces counts as
        // empty; the field's hint doubles as the toast message.
        if (auditStatus == 1 && findViewById<KtEditText>(R.id.editRejectText).text.trim().isEmpty()) {
            toast(findViewById<KtEditText>(R.id.editRejectText).hint)
            return
        }
        // The trimmed reason is always sent, even in agree mode where its field is hidden.
        apiBusiness.businessInviteAgree(
            id,
            findViewById<FormEditView>(R.id.formName).text,
            findViewById<VerifyCodeView>(R.id.verifyCodeView).getPhone(),
            findViewById<VerifyCodeView>(R.id.verifyCodeView).code,
            auditStatus,
            findViewById<KtEditText>(R.id.editRejectText).text.trim().toString()
        ).okSuccess(base) {
            toast(it.msg)
            // The invitation detail page is closed and the business list is refreshed before this
            // screen finishes via finish(1000).
            closePage(BusinessInfoActivity::class)
            updatePage(BusinessFragment::class)
            finish(1000)
        }
    }

}
