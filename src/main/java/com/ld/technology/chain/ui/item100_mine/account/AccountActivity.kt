/*
 * Shows the account overview: a direct-bank balance that can be hidden, and a list of cash, credit
 * and integral balances with one row for each plate. The response JSON is kept in cacheData, and
 * initData is the single place that turns it into bankID, bankAmount and the list rows. onCreate
 * calls initData once, so whatever cacheData already holds appears at once. onResume then calls
 * loadData, which stores the fresh response and calls initData again.
 */
package com.ld.technology.chain.ui.item100_mine.account

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiAccount
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.ui.item100_mine.account.bank.BankAccountActivity
import com.ld.technology.chain.ui.item100_mine.account.cash.CashAccountActivity
import com.ld.technology.chain.ui.item100_mine.account.credit.CreditAccountActivity
import com.ld.technology.chain.ui.item100_mine.account.credit.CreditApplyActivity
import com.ld.technology.chain.ui.item100_mine.account.integral.IntegralAccountActivity
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.isEmpty
import com.lorsator.json_ext.toList
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.inflate
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.sp.spJson
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_account.*
import kotlinx.android.synthetic.main.item_account.view.*
import org.json.JSONObject

@Router("account")
class AccountActivity : BaseActivity() {
    //--------------------------------------------------- fields ---------------------------------------------------

    //返回数据的缓存
    private var cacheData by spJson()
    //直销银行账号ID
    private var bankID = ""
    /**
     * Kept as a string so it can be shown as-is when the toggle reveals it.
     */
    private var bankAmount = ""

    /**
     * Binds one Bean to each row. Each tap opens a detail or action screen and passes that row's
     * account ID, or its orgPlateID for integral, as an intent extra.
     */
    private val adapter = object : QuickAdapter<Bean>(R.layout.item_account) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean) {

            // Amounts are copied as strings, with no formatting or masking; only the bank total is
            // hidden by the toggle.
            textTitle.text = bean.plateName
            textMoney1.text = bean.cashAmount
            textMoney2.text = bean.creditAmount
            textMoney3.text = bean.integralAmount

            viewMoney1.setDelayClickListener {
                start(CashAccountActivity::class).putExtra("cashID", bean.cashAccountID)
            }
            buttonRecharge.setDelayClickListener {
                start(RechargeActivity::class).putExtra("cashID", bean.cashAccountID)
            }
            viewMoney2.setDelayClickListener {
                start(CreditAccountActivity::class).putExtra("creditID", bean.creditAccountID)
            }
            buttonApply.setDelayClickListener {
                start(CreditApplyActivity::class).putExtra("creditID", bean.creditAccountID)
            }
            viewMoney3.setDelayClickListener {
                start(IntegralAccountActivity::class).putExtra("orgPlateID", bean.orgPlateID)
            }
        }
    }


    //--------------------------------------------------- create ---------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)

        // The adapter is attached and the toggle listener registered before initData fills the
        // list and text from the cache.
        initView()
        initEvent()
        initData()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun initData() {
        cacheData.run {
            bankID = gotString("bankID")
            bankAmount = gotString("bankAmount")
            // When the toggle is off, the masked text stays, and only bankAmount is updated for
            // later reveal.
            if (toggleVisible.isChecked) textMoney.text = bankAmount
            // setNewData replaces the whole list, so rows from earlier data do not remain.
            adapter.setNewData(gotArray("details").toList())
        }
    }

    override fun initView() {
        recyclerView.adapter = adapter
        adapter.setEmptyView(inflate(R.layout.layout_list_empty))
    }

    override fun initEvent() {
        // bankAmount is read when the toggle changes, and initData shows a refreshed value while
        // it is visible.
        toggleVisible.setOnCheck { isCheck ->
            textMoney.text = if (isCheck) bankAmount else "******"
        }
        viewBankAccount.setDelayClickListener {
            start(BankAccountActivity::class).putExtra("bankID", bankID)
        }
    }


    override fun loadData() {
        getApiAccount()  //获取接口客户端
                .accountInfo()  //联网获取全部账户信息 接口方法
                .okSuccess(base, loadingMsg = if (cacheData.isEmpty()) "" else null) {
                    // The new response is stored first, so initData and the next onCreate both
                    // read the same data.
                    cacheData = it.data
                    initData()
                }

    }


    //--------------------------------------------------- bean ---------------------------------------------------

    class Bean {
        var plateName = ""
        var orgPlateID = ""

        var cashAccountID = ""
        var cashAmount = ""

        var integralAmount = ""

        var creditAccountID = ""
        var creditAmount = ""
    }

}
