/*
 * Shows the details of one recharge record, which is looked up by the "id" intent extra. onCreate
 * hides the content, then loadData requests the record once. On success, initData makes the
 * content visible and fills in the amount and the counterparty form rows from the response.
 */
package com.ld.technology.chain.ui.item100_mine.account.bank

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiAccount
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.view.FormInfoGroup
import com.ld.technology.chain.view.FormInfoListView
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.router.Router
import org.json.JSONObject

@Router("bankAccountInfo")
class BankAccountInfoActivity : BaseActivity() {
    /**
     * Passed unchanged to the rechargeInfo request.
     */
    private val id by intentStringExtra("id")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_account_info)
        // Kept hidden until a response arrives, so empty fields are never shown; if the request
        // never succeeds, the content stays hidden.
        findViewById<ScrollView>(R.id.viewContent).visibility = View.GONE
        initData()
        loadData()
    }

    private fun initData(data: JSONObject) {
        findViewById<ScrollView>(R.id.viewContent).visibility = View.VISIBLE
        // The paying side is the other party, and every field comes from the nested "basic" object.
        val basic = data.gotJson("basic")
        findViewById<TextView>(R.id.textMoney).text = basic.gotString("amount")
        // Rows read: counterparty, counterparty account, counterparty bank, transaction time (from
        // rechargeTime) and summary (from auditOpinion).
        findViewById<FormInfoListView>(R.id.formInfoListView).setData(
            FormInfoGroup()
            .addText("对方信息", basic.gotString("fromAccountHolder"))
            .addText("对方账号", basic.gotString("fromAccount"))
            .addText("对方银行", basic.gotString("fromBank"))
            .addText("交易时间", basic.gotString("rechargeTime"))
            .addText("摘要", basic.gotString("auditOpinion"))
        )
    }

    /**
     * Called only from onCreate in this class, so the record is fetched once per creation and not
     * again on resume.
     */
    override fun loadData() {
        apiAccount.rechargeInfo(id).okSuccess(base) {
            initData(it.data)
        }
    }
}
