/*
 * Shows one bank account's header details and a paged list of its account flow, both looked up by
 * the "bankID" intent extra. Each onResume calls loadData, which requests the account info; on
 * success initData fills the header and form, then starts the RefreshLayout, whose load callback
 * (registered in initView during onCreate) requests the flow list page by page. The cached
 * totalAmount is shared with the visibility toggle, which either shows it or masks it.
 */
package com.ld.technology.chain.ui.item100_mine.account.bank

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.AccountDetailAdapter
import com.ld.technology.chain.adapter.AccountDetailBean
import com.ld.technology.chain.api.apiAccount
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.view.FormInfoGroup
import com.ld.technology.chain.view.FormInfoListView
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.custom.KtToggleImage
import com.lorsator.ktui.setImageUrl
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.router.Router
import org.json.JSONObject

@Router("bankAccount")
class BankAccountActivity : BaseActivity() {
    /**
     * Passed unchanged to both the account-info request and every flow-list page request.
     */
    private val bankID by intentStringExtra("bankID")
    /**
     * Stays empty until the first successful info response, so loadData can tell a first load from
     * a reload.
     */
    private var account = ""
    /**
     * Cached so the visibility toggle can show the amount without another request; empty until the
     * first info response.
     */
    private var totalAmount = ""
    /**
     * One instance backs both the recycler view and the refresh layout, so rows given to the
     * layout appear in the visible list.
     */
    private val adapter = AccountDetailAdapter(this,false)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_account)
        initView()
        initEvent()
    }

    /**
     * Runs on every resume, and because initData ends by starting the refresh layout, the flow
     * list is reloaded too.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun initView() {
        findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RefreshLayout>(R.id.refreshLayout).setAdapter(adapter)
        // The page number is read from the layout at request time, so paging state lives in
        // RefreshLayout rather than in this activity.
        findViewById<RefreshLayout>(R.id.refreshLayout).setOnLoaData { isLoad ->
            apiAccount.accountFlowList2(
                findViewById<RefreshLayout>(R.id.refreshLayout).page,
                bankID,
            ).okListSuccess(base, findViewById<RefreshLayout>(R.id.refreshLayout), isLoad) {
                // Parses the response's "list" array into AccountDetailBean rows and passes them
                // on with the same isLoad flag.
                findViewById<RefreshLayout>(R.id.refreshLayout).loadOk(
                    isLoad,
                    it.gotArray("list").toList(AccountDetailBean::class.java)
                )
            }
        }
    }

    private fun initData(data: JSONObject) {
        account = data.gotString("accountNo")
        totalAmount = data.gotString("totalAmount")
        findViewById<KtImageView>(R.id.imageIcon).setImageUrl(data.gotString("bankIconUrl"))
        findViewById<ImageView>(R.id.imageBgIcon).setImageUrl(data.gotString("bankWatermarkUrl"))
        // The "+" is always prepended, so "120.00" shows as "+120.00" and an empty value shows
        // just "+".
        findViewById<TextView>(R.id.textLastIncome).text = "+${data.gotString("lastIncome")}"
        // Rows are shown in call order: account holder name, credit code, account number, bank
        // name and opening branch.
        findViewById<FormInfoListView>(R.id.formInfoListView).setData(FormInfoGroup()
            .addText("开户名", data.gotString("accountName"))
            .addText("信用代码", data.gotString("creditCode"))
            .addText("银行账号", data.gotString("accountNo"))
            .addText("银行名称", data.gotString("bankName"))
            .addText("开户行", data.gotString("bank"))
        )
        // Started only after a successful info response, so a failed info request leaves the flow
        // list unloaded.
        findViewById<RefreshLayout>(R.id.refreshLayout).loadData()
    }

    override fun initEvent() {
        // textMoney is written only here, so it changes only when the toggle changes; checking it
        // before the first load shows an empty amount.
        findViewById<KtToggleImage>(R.id.toggleVisible).setOnCheck {
            if (it) {
                findViewById<TextView>(R.id.textMoney).text = totalAmount
            }else{
                findViewById<TextView>(R.id.textMoney).text = "******"
            }
        }
    }


    override fun loadData() {
        // Loading indicator only before the first successful load
        apiAccount.bankAccountInfo(bankID).okSuccess(base, loadingMsg = if (account.isEmpty()) "" else null) {
            initData(it.data)
        }
    }
}
