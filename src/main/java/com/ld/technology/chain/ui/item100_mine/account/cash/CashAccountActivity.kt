/*
 * Shows one cash account: its balance behind a show/hide toggle, a paged list of recharge records
 * and a paged list of account flow entries. The cashID from the launching intent keys the
 * account-info request and the recharge list, and it is passed on to the recharge screen. Each
 * resume calls loadData, which fetches account info first and only then reloads both
 * RefreshLayouts. The flow list's loader depends on the account value that this fetch stores.
 */
package com.ld.technology.chain.ui.item100_mine.account.cash

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.AccountDetailAdapter
import com.ld.technology.chain.adapter.AccountDetailBean
import com.ld.technology.chain.api.getApiAccount
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.setStatusColor
import com.ld.technology.chain.ui.item100_mine.account.RechargeActivity
import com.ld.technology.chain.ui.item100_mine.account.RechargeInfoActivity
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.custom.KtToggleImage
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorsator.router.Router

@Router("cashAccount")
@SuppressLint("SetTextI18n")
class CashAccountActivity : BaseActivity() {

    /**
     * Read from the launch intent's extras. It is sent with cashAccountInfo and rechargeRecordList
     * and forwarded to RechargeActivity.
     */
    private val cashID by intentStringExtra()
    /**
     * Stays empty until the first successful cashAccountInfo call. It also decides which
     * loadingMsg loadData passes.
     */
    private var account = ""
    /**
     * Kept as a string so the toggle can swap it with the mask without another request.
     */
    private var availableAmount = ""

    /**
     * One recharge record, filled by toList from the list response's array. auditStatus is a
     * numeric code that convert maps to a label.
     */
    class Bean1 {
        var id = ""
        var amount = ""
        var rechargeTime = ""
        var fromAccount = ""
        var orgPlateName = ""
        var auditStatus = 0
        var auditOpinion = ""
    }

    private val adapter1 = object : QuickAdapter<Bean1>(R.layout.item_recharge_record) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean1) {
            // The divider is hidden on the first row, so it only appears between records.
            findViewById<View>(R.id.viewLine1).visibility =
                if (holder.layoutPosition > 0) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.textName).text = "充值${bean.amount}元"
            // Only codes 1, 5 and 2 set the status text and color. Any other code leaves the view
            // as it was.
            when (bean.auditStatus) {
                1 -> {
                    findViewById<KtTextView>(R.id.textStatus).text = "审核中"
                    findViewById<KtTextView>(R.id.textStatus).setStatusColor("#F39C12")
                }
                5 -> {
                    findViewById<KtTextView>(R.id.textStatus).text = "已通过"
                    findViewById<KtTextView>(R.id.textStatus).setStatusColor("#16A085")
                }
                2 -> {
                    findViewById<KtTextView>(R.id.textStatus).text = "被驳回"
                    findViewById<KtTextView>(R.id.textStatus).setStatusColor("#E74C3C")
                }
            }
            findViewById<KtTextView>(R.id.labelDate).setLabelText(bean.rechargeTime)
            findViewById<KtTextView>(R.id.labelPlate).setLabelText(bean.orgPlateName)
            findViewById<KtTextView>(R.id.labelAccount).setLabelText(bean.fromAccount)
            findViewById<KtTextView>(R.id.labelReason).setLabelText(bean.auditOpinion)
            // Tapping a record opens its detail screen, keyed by the record id.
            findViewById<KtRelativeLayout>(R.id.viewItem1).setDelayClickListener {
                start(RechargeInfoActivity::class)
                    .putExtra("id", bean.id)
            }
        }
    }

    /**
     * Renders AccountDetailBean rows for the flow list.
     */
    private val adapter2 = AccountDetailAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_account)
        initView()
        initEvent()
    }

    /**
     * Runs on every resume, so coming back from another screen refetches the balance and both
     * lists.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun initView() {
        findViewById<KtRecyclerView>(R.id.recyclerView1).adapter = adapter1
        findViewById<RefreshLayout>(R.id.refreshLayout1).setAdapter(adapter1)
        // The loader requests the page held by refreshLayout1 for this cashID. It passes the
        // layout and the scroll flag to okListSuccess, and on success hands the parsed records to
        // loadOk.
        findViewById<RefreshLayout>(R.id.refreshLayout1).onLoaData = { scroll ->
            getApiAccount().rechargeRecordList(findViewById<RefreshLayout>(R.id.refreshLayout1).page, cashID)
                .okListSuccess(
                    base,
                    findViewById<RefreshLayout>(R.id.refreshLayout1),
                    scroll
                ) {
                    findViewById<RefreshLayout>(R.id.refreshLayout1).loadOk(scroll, it.array.toList<Bean1>())
                }
        }
        findViewById<KtRecyclerView>(R.id.recyclerView2).adapter = adapter2
        findViewById<RefreshLayout>(R.id.refreshLayout2).setAdapter(adapter2)
        // Same pattern as the recharge list, but keyed by account instead of cashID.
        findViewById<RefreshLayout>(R.id.refreshLayout2).onLoaData = { scroll ->
            getApiAccount().accountFlowList(findViewById<RefreshLayout>(R.id.refreshLayout2).page, account)
                .okListSuccess(
                    base,
                    findViewById<RefreshLayout>(R.id.refreshLayout2),
                    scroll
                ) {
                    findViewById<RefreshLayout>(R.id.refreshLayout2).loadOk(
                        scroll,
                        it.array.toList<AccountDetailBean>()
                    )
                }
        }
    }

    override fun initEvent() {
        findViewById<KtTextView>(R.id.buttonRecharge).setDelayClickListener {
            start(RechargeActivity::class)
                .putExtra("cashID", cashID)
        }
        // A left state shows availableAmount and anything else shows the mask. loadData only
        // updates the field, so the shown value changes on the next toggle.
        findViewById<KtToggleImage>(R.id.toggleVisible).setOnCheck { left ->
            if (left)
                findViewById<TextView>(R.id.textMoney).text = availableAmount
            else
                findViewById<TextView>(R.id.textMoney).text = "******"
        }
    }

    override fun loadData() {
        // loadingMsg is an empty string until account has been set once. Later reloads pass null.
        getApiAccount().cashAccountInfo(cashID).okSuccess(
            base,
            loadingMsg = if (account.isEmpty()) "" else null
        ) {
            // Both lists reload only after this call succeeds. The flow list's loader reads this
            // account, which stays empty until then.
            account = it.gotString("account")
            availableAmount = it.gotString("availableAmount")

            findViewById<RefreshLayout>(R.id.refreshLayout1).loadData()
            findViewById<RefreshLayout>(R.id.refreshLayout2).loadData()
        }
    }
}
