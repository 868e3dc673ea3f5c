/*
 * Shows one recharge record for review and lets the reviewer approve or reject it. loadData
 * fetches the record by the intent's id and hands its data to initData(JSONObject), which reveals
 * the hidden content and fills the form. The approve and reject handlers set auditStatus and
 * auditOpinion and then call check, which submits both fields with the id, so the handlers must
 * set them before calling check.
 */
package com.ld.technology.chain.ui.item100_mine.account

import android.os.Bundle
import android.text.Html
import android.view.View

import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiAccount
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.view.FormInfoGroup
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotDouble
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_java.c
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router

import java.math.RoundingMode
import java.text.DecimalFormat

import org.json.JSONObject

import com.ld.technology.chain.ui.pub.ReasonDialog

import kotlinx.android.synthetic.main.activity_recharge_check_info.*

@Router("rechargeCheckInfo")
class RechargeCheckInfoActivity : BaseActivity() {
    private val id: String by intentStringExtra("id")
    // Decision that check sends: 2 rejects, 5 passes.
    private var auditStatus = 0
    // Cleared on approval so a reason typed during an earlier reject isn't submitted.
    private var auditOpinion = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_check_info)
        viewContent.visibility = View.GONE
        initData()
        initEvent()
        loadData()
    }

    private fun initData(data: JSONObject) {
        viewContent.visibility = View.VISIBLE
        textName.text = data.gotString("companyName")
        textAccountNo.text = "账号：" + data.gotString("account")
        val basic = data.gotJson("basic")
        // small offset so floating-point error doesn't truncate the last cent
        textMoney.text = "￥" + DecimalFormat("0.00").apply {
            // DOWN truncates toward zero, so the offset moves the value away from zero. For
            // example, 12.35 held as 12.3499999… becomes 12.3500000… and prints 12.35. Negative
            // amounts have the offset subtracted instead.
            roundingMode = RoundingMode.DOWN
        }.format(basic.gotDouble("amount").let { if (it < 0) it - 0.0000001 else it + 0.0000001 })
        formInfoListView.setData(
            FormInfoGroup().apply {
                // auditStatus: 1 审核中, 2 已驳回, 5 已通过
                when (basic.gotInt("auditStatus")) {
                    // Any status other than 1, 2 or 5 adds no status row.
                    1 -> {
                        addText("审核状态", Html.fromHtml(c("审核中", "#F39C12")))
                        // Only a pending record makes viewBottom visible.
                        viewBottom.visibility = View.VISIBLE
                    }
                    2 -> {
                        addText("审核状态", Html.fromHtml(c("已驳回", "#E74C3C")))
                    }
                    5 -> {
                        addText("审核状态", Html.fromHtml(c("已通过", "#16A085")))
                    }
                }
                // The third argument is false when auditOpinion is empty, unlike the rows chained
                // after it, which are added unconditionally.
                addText(
                    "驳回原因", Html.fromHtml(c(basic.gotString("auditOpinion"), "#FF0000")),
                    basic.gotString("auditOpinion").isNotEmpty()
                )
                    .addText("充值日期", basic.gotString("rechargeTime"))
                    .addText("收款账户", basic.gotString("toAccountID"))
                    .addText("充值平台", data.gotString("plateName"))
                    .addText("付款账号", basic.gotString("fromAccount"))
                    .addText("付款开户人", basic.gotString("fromAccountHolder"))
                    .addText("付款银行", basic.gotString("fromBank"))
                    .addText("付款开户行", basic.gotString("fromOpenBank"))
                    .addImage("付款凭证", basic.gotArray("imgUrls"))
            }
        )
    }

    override fun initEvent() {
        // State is written only inside the dialog's callback, which receives the entered reason.
        buttonCheckReject.setOnClickListener {
            ReasonDialog(this, "驳回") {
                auditStatus = 2
                auditOpinion = it
                check()
            }.show()
        }
        buttonCheckPass.setDelayClickListener {
            auditStatus = 5
            auditOpinion = ""
            check()
        }
    }

    // Reads whatever auditStatus and auditOpinion hold at call time, so callers assign them first.
    private fun check() {
        apiAccount.rechargeCheck(id, auditStatus, auditOpinion).okSuccess(base) {
            toast(it.msg)
            updatePage(RechargeCheckActivity::class)
            finish(1000)
        }
    }

    // The response's data object feeds initData(JSONObject), the only place that makes viewContent
    // visible.
    override fun loadData() {
        apiAccount.rechargeInfo(
            id
        ).okSuccess(base) {
            initData(it.data)
        }
    }
}
