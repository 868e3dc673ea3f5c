/*
 * Shows a credit account screen with the available, used and total limits, a paged list of limit
 * applications and a paged list of account flow entries. On every resume, loadData reloads the
 * application list by creditID and requests the account info. Only once that info arrives is the
 * returned account stored and the flow list loaded, because the flow query is keyed by that
 * account. Each refresh layout keeps its own page counter and calls back into the API on refresh
 * or load-more. The apply button opens the application screen with the same creditID.
 */
package com.ld.technology.chain.ui.item100_mine.account.credit

import android.os.Bundle
import android.view.View

import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.AccountDetailAdapter
import com.ld.technology.chain.adapter.AccountDetailBean
import com.ld.technology.chain.api.getApiAccount
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.setStatusColor
import com.ld.technology.chain.ui.item100_mine.account.RechargeInfoActivity
import com.chad.library.adapter.base.BaseViewHolder
import com.lorsator.json_ext.toList
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_credit_account.*
import kotlinx.android.synthetic.main.item_apply_record.view.*

@Router("creditAccount")
class CreditAccountActivity : BaseActivity() {

    // Read from the launching intent's "creditID" extra. It keys the application list, the account
    // info request and the apply screen.
    private val creditID by intentStringExtra("creditID")

    // Starts empty and is overwritten by each successful account info response. Until the first
    // response arrives, the flow list has no account to query with.
    private var account = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_account)
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Running loadData on each resume means that returning from the apply or detail screens
        // refetches the limits and both lists.
        loadData()
    }

    override fun initView() {
        recyclerView1.setAdapter(adapter1)
        refreshLayout1.setAdapter(adapter1)
        // isRefresh is handed to both okListSuccess and loadOk, and the request uses the layout's
        // current page from getPage().
        refreshLayout1.setOnLoaData { isRefresh ->
            getApiAccount().applyRecordList(refreshLayout1.getPage(), creditID)
                .okListSuccess(base, refreshLayout1, isRefresh) {
                    refreshLayout1.loadOk(isRefresh, toList(it.array, Bean1::class.java))
                }
        }
        // The flow list is set up the same way as the application list, but its query depends on
        // the account field rather than on creditID.
        recyclerView2.setAdapter(adapter2)
        refreshLayout2.setAdapter(adapter2)
        refreshLayout2.setOnLoaData { isRefresh ->
            getApiAccount().accountFlowList(refreshLayout2.getPage(), account)
                .okListSuccess(base, refreshLayout2, isRefresh) {
                    refreshLayout2.loadOk(isRefresh, toList(it.array, AccountDetailBean::class.java))
                }
        }
    }

    override fun initEvent() {
        buttonRepay.setDelayClickListener {
        }
        buttonApply.setDelayClickListener {
            start(CreditApplyActivity::class).putExtra("creditID", creditID)
        }
    }

    override fun loadData() {
        refreshLayout1.loadData()
        getApiAccount().creditAccountInfo(creditID)
            .okSuccess(base, loadingMsg = if (account.isEmpty()) "" else null) {
                account = it.gotString("account")
                textMoney.text = it.gotString("availableLimit")
                textUseMoney.text = it.gotString("usingLimit")
                textAllMoney.text = it.gotString("totalLimit")
                // the account flow list is queried by the account loaded above
                refreshLayout2.loadData()
            }
    }

    private val adapter1: QuickAdapter<Bean1> = object : QuickAdapter<Bean1>(R.layout.item_apply_record) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean1) {
            // The divider line is hidden on the first row and shown on every row after it.
            viewLine1.visibility = if (holder.layoutPosition > 0) View.VISIBLE else View.GONE

            textName.text = "申请额度" + bean.applyLimit + "元"
            // Status 1 is under review, 5 is approved and 2 is rejected. Any other value hides
            // textStatus.
            textStatus.visibility = View.VISIBLE
            when (bean.auditStatus) {
                1 -> {
                    textStatus.text = "审核中"
                    textStatus.setStatusColor("#F39C12")
                }
                5 -> {
                    textStatus.text = "已通过"
                    textStatus.setStatusColor("#16A085")
                }
                2 -> {
                    textStatus.text = "被驳回"
                    textStatus.setStatusColor("#E74C3C")
                }
                else -> {
                    textStatus.text = ""
                    textStatus.visibility = View.INVISIBLE
                }
            }
            labelDate.setLabelText(bean.insertTime)
            labelPlate.setLabelText(bean.orgPlateName)
            labelReason.setLabelText(bean.auditOpinion)
            // Tapping a row opens RechargeInfoActivity with that application's id.
            viewItem1.setDelayClickListener {
                start(RechargeInfoActivity::class).putExtra("id", bean.id)
            }
        }
    }

    private val adapter2 = AccountDetailAdapter(this)

    // Fields default to empty strings and an auditStatus of 0. A record missing auditStatus
    // therefore takes the else branch, and its status text is hidden.
    class Bean1 {
        var applyLimit = ""
        var orgPlateName = ""
        var id = ""
        var insertTime = ""
        var auditOpinion = ""
        var auditStatus: Int = 0
    }
}
