/*
 * Shows one recharge record read-only, with no review actions. onCreate hides the content and
 * calls loadData, which fetches the record by the intent's id. initData(JSONObject) then reveals
 * the content and fills the amount and form rows. The rejection reason appears only inside the
 * rejected-status branch.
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
import com.lorsator.router.Router

import java.math.RoundingMode
import java.text.DecimalFormat

import org.json.JSONObject

import kotlinx.android.synthetic.main.activity_recharge_info.*

@Router("rechargeInfo")
class RechargeInfoActivity : BaseActivity() {
    // Record id from the launching intent under key "id", sent to rechargeInfo.
    private val id: String by intentStringExtra("id")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_info)
        viewContent.visibility = View.GONE
        initData()
        loadData()
    }

    private fun initData(data: JSONObject) {
        viewContent.visibility = View.VISIBLE
        val basic = data.gotJson("basic")
        // small offset so floating-point error doesn't truncate the last cent
        textMoney.text = "￥" + DecimalFormat("0.00").apply {
            // Truncating toward zero after the offset: 0.29 held as 0.28999999… becomes
            // 0.29000009… and prints 0.29 instead of 0.28.
            roundingMode = RoundingMode.DOWN
        }.format(basic.gotDouble("amount").let { if (it < 0) it - 0.0000001 else it + 0.0000001 })
        formInfoListView.setData(
            FormInfoGroup().apply {
                // auditStatus: 1 审核中, 2 已驳回, 5 已通过
                when (basic.gotInt("auditStatus")) {
                    1 -> {
                        addText("审核状态", Html.fromHtml(c("审核中", "#F39C12")))
                    }
                    2 -> {
                        addText("审核状态", Html.fromHtml(c("已驳回", "#E74C3C")))
                        // Added for every status-2 record, even when auditOpinion is empty.
                        addText(
                            "驳回原因",
                            Html.fromHtml(c(basic.gotString("auditOpinion"), "#FF0000"))
                        )
                    }
                    5 -> {
                        addText("审核状态", Html.fromHtml(c("已通过", "#16A085")))
                    }
                }
                // These rows are added whatever the status.
                addText("充值日期", basic.gotString("rechargeTime"))
                    .addText("收款账户", basic.gotString("toAccountID"))
                    .addText("充值平台", data.gotString("plateName"))
                    .addText("付款账号", basic.gotString("fromAccount"))
                    .addText("付款开户名称", basic.gotString("fromAccountHolder"))
                    .addText("付款银行", basic.gotString("fromBank"))
                    .addText("付款开户行", basic.gotString("fromOpenBank"))
                    .addImage("付款凭证", basic.gotArray("imgUrls"))
            }
        )
    }

    override fun loadData() {
        apiAccount.rechargeInfo(
            id
        ).okSuccess(base) {
            // This data object drives the whole render; viewContent stays hidden until this call
            // succeeds.
            initData(it.data)
        }
    }
}
