/*
 * Shows a paged list of recharge records under review, filtered by audit status and by
 * organisation. The refresh layout drives all loading: its load callback requests the current page
 * with the present auditStatus and orgID, then hands the parsed Bean rows back to the layout.
 * Picking a status in the top selector or a company in the picker updates those fields and
 * restarts loading through loadData. Each row shows the amount, a coloured status and labels, and
 * opens the detail screen for its id.
 */
package com.ld.technology.chain.ui.item100_mine.account

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiAccount
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.lib.setStatusColor
import com.ld.technology.chain.ui.item1_business.select.selectCustom
import com.ld.technology.chain.view.TopSelectView
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.router.Router
import java.math.RoundingMode
import java.text.DecimalFormat

@Router("rechargeCheck")
class RechargeCheckActivity : BaseActivity() {
    /**
     * Status filter sent with every list request; it starts as "0" and is replaced by the code of
     * whichever status the selector reports.
     */
    var auditStatus = "0"
    /**
     * Organisation filter; it stays empty until a company is picked.
     */
    var orgID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_check)
        initView()
        initEvent()
        // Runs after initView, because loadData only triggers the load callback that initView
        // registers.
        loadData()
    }

    override fun initView() {
        findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RefreshLayout>(R.id.refreshLayout).setAdapter(adapter)
        findViewById<RefreshLayout>(R.id.refreshLayout).setOnLoaData { isRefresh ->
            getApiAccount().rechargeCheckList(findViewById<RefreshLayout>(R.id.refreshLayout).page, auditStatus, orgID)
                .okListSuccess(base, findViewById<RefreshLayout>(R.id.refreshLayout), isRefresh) {
                    // The status options are replaced only on a refresh, so loading later pages
                    // leaves the selector as it is.
                    if (isRefresh) {
                        findViewById<TopSelectView>(R.id.topSelectView)
                            .setData(it.gotArray("statusList"))
                    }
                    findViewById<RefreshLayout>(R.id.refreshLayout).loadOk(isRefresh, it.gotArray("list").toList<Bean>())
                }
        }
    }

    override fun initEvent() {
        findViewById<TopSelectView>(R.id.topSelectView)
            .setOnSelect {
                auditStatus = it.code
                findViewById<KtTextView>(R.id.textType).text = it.name
                loadData()
            }
        // The status label opens or closes the selector, while the company label closes it before
        // showing the company picker.
        findViewById<KtTextView>(R.id.textType).setOnClickListener { findViewById<TopSelectView>(R.id.topSelectView).toggle() }
        findViewById<KtTextView>(R.id.textCompany).setOnClickListener {
            findViewById<TopSelectView>(R.id.topSelectView).hide()
            selectCustom(true) {
                findViewById<KtTextView>(R.id.textCompany).text = it.text
                orgID = it.value
                loadData()
            }
        }
    }

    override fun loadData() {
        findViewById<RefreshLayout>(R.id.refreshLayout).loadData()
    }

    class Bean {
        var id: String = ""
        var orgPlateName: String = ""
        var amount: String = ""
        var fromAccount: String = ""
        var rechargeTime: String = ""
        var auditOpinion: String = ""

        /**
         * Numeric code that the adapter maps to a status text and colour.
         */
        var auditStatus: Int = 0
    }

    private val adapter = object : QuickAdapter<Bean>(R.layout.item_recharge_record) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean) {
            // An amount that is not a valid number is shown as 0.00.
            val amount = try { bean.amount.toDouble() } catch (e: Exception) { 0.0 }
            // nudge away from zero so truncation to two decimals is not thrown off by binary rounding
            val nudged = if (amount < 0) amount - 0.0000001 else amount + 0.0000001
            // RoundingMode.DOWN truncates toward zero, so "12.349" shows as 充值12.34元 and "-3.456"
            // as 充值-3.45元.
            findViewById<TextView>(R.id.textName).text = "充值" + DecimalFormat("0.00").apply { roundingMode = RoundingMode.DOWN }.format(nudged) + "元"
            // Only the codes 5, 2 and 1 set the status view; any other value leaves its text and
            // colour unchanged.
            when(bean.auditStatus){
                5->{
                    findViewById<KtTextView>(R.id.textStatus).text = "已通过"
                    findViewById<KtTextView>(R.id.textStatus).setStatusColor("#16A085")

                }
                2->{
                    findViewById<KtTextView>(R.id.textStatus).text = "已驳回"
                    findViewById<KtTextView>(R.id.textStatus).setStatusColor("#E74C3C")

                }
                1->{
                    findViewById<KtTextView>(R.id.textStatus).text = "审核中"
                    findViewById<KtTextView>(R.id.textStatus).setStatusColor("#F39C12")

                }
            }
            findViewById<KtTextView>(R.id.labelDate).setLabelText( bean.rechargeTime )
            findViewById<KtTextView>(R.id.labelPlate).setLabelText( bean.orgPlateName )
            findViewById<KtTextView>(R.id.labelAccount).setLabelText( bean.fromAccount )
            findViewById<KtTextView>(R.id.labelReason).setLabelText( bean.auditOpinion )
            findViewById<KtRelativeLayout>(R.id.viewItem1).setDelayClickListener {
                // The detail screen receives the record's id under the key "id".
                start(RechargeCheckInfoActivity::class).putExtra("id", bean.id)
            }
        }
    }
}
