/*
 * Shows one business contract, chosen by the "id" intent extra, as a read-only form, and offers
 * actions that depend on the "action" extra. onCreate calls initView, which shows at most one
 * bottom button bar and links the two tabs to the pager. It then calls loadData, whose success
 * callback fills the form through initData, and finally initEvent. Termination buttons open a
 * ReasonDialog whose callback calls ok, which sends id, action, auditStatus and remark in one
 * request. Invite buttons open BusinessRefuseActivity instead, so remark and auditStatus are state
 * shared by the loaded contract, the dialogs and ok.
 */
package com.ld.technology.chain.ui.item1_business.info

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiBusiness
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormRadioView
import com.ld.technology.chain.ui.item1_business.BusinessFragment
import com.ld.technology.chain.ui.item1_business.add.BusinessRefuseActivity
import com.ld.technology.chain.ui.pub.ReasonDialog
import com.ld.technology.chain.view.ExpAddView
import com.ld.technology.chain.view.GiveAddView
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.KtViewPager
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.addOnPageSelectedListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import org.json.JSONObject

@Router("businessInfo")
class BusinessInfoActivity : BaseActivity() {
    /**
     * Sent unchanged to businessInfo, businessTerminate and BusinessRefuseActivity.
     */
    private val id: String by intentStringExtra("id")
    /**
     * Chooses the bottom bar in initView and is also passed as-is to businessTerminate, so the
     * server gets the same value that chose the buttons; a value outside the four handled cases
     * shows no bar.
     */
    private val action: String by intentStringExtra("action")
    /**
     * Stays 0 for the terminate and cancel buttons; the reject and agree dialogs set it to 1 or 2
     * just before ok reads it.
     */
    var auditStatus = 0
    /**
     * Starts empty, is set from the contract in initData so each dialog opens prefilled, and is
     * replaced by the dialog text before ok sends it.
     */
    var remark = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_info)
        initView()
        loadData()
        initEvent()
    }

    override fun initView() {
        //操作按钮
        when (action) {
            "TerminateCancel" -> findViewById<LinearLayout>(R.id.viewBottomTerminateCancel).visibility = View.VISIBLE
            "Terminate" -> findViewById<LinearLayout>(R.id.viewBottomTerminate).visibility = View.VISIBLE
            "TerminateAgree" -> findViewById<LinearLayout>(R.id.viewBottomTerminateAgree).visibility = View.VISIBLE
            "InviteAgree" -> findViewById<LinearLayout>(R.id.viewBottomInviteAgree).visibility = View.VISIBLE
        }
        //切换按钮
        findViewById<LinearLayout>(R.id.viewTab1).setOnClickListener {
            // Tab 1 maps to page 0 and tab 2 to page 1.
            findViewById<KtViewPager>(R.id.viewPager).setCurrentItem(0)
        }
        findViewById<LinearLayout>(R.id.viewTab2).setOnClickListener {
            findViewById<KtViewPager>(R.id.viewPager).setCurrentItem(1)
        }
        // Highlights step 2 on any page but 0: selecting page 1 gives it the main circle and main
        // color, and going back to page 0 turns it gray again.
        findViewById<KtViewPager>(R.id.viewPager).addOnPageSelectedListener {
            findViewById<TextView>(R.id.textStep2Num)
                .setBackgroundResource(if (it == 0) R.drawable.shape_gray_circle else R.drawable.button_main_circle)
            findViewById<TextView>(R.id.textStep2Label).setTextColor(if (it == 0) KtColor.gray else KtColor.main)
        }
    }
    /**
     * Set from agreementType in initData and used at its end as the prefix of three field titles.
     */
    private var typeName = ""

    /**
     * Steps run in order and later ones win: the agreementType branch hides the give fields, but
     * the agentSettlement block further down sets their visibility again and so decides what is
     * finally shown.
     */
    private fun initData(data: JSONObject) {
        //支持
        findViewById<GiveAddView>(R.id.giveAddView).isInfo()
        // The view is put in info mode before filling; it gets lQuantity here and lGiftingInterval
        // later through setData.
        findViewById<GiveAddView>(R.id.giveAddView).init(data.gotArray("lQuantity"))
        //合同
        val contract = data.gotJson("mEnergyAgreement")
        remark = contract.gotString("remark")
        // 1 means sales and 2 means purchase; any other value also counts as purchase and in
        // addition shows the settlement and calculation fields.
        when (contract.gotInt("agreementType")) {
            1 -> {
                typeName = "销售"
            }
            2 -> {
                typeName = "采购"
            }
            else -> {
                typeName = "采购"
                findViewById<FormRadioView>(R.id.formSettlementType).visibility = View.VISIBLE
                findViewById<FormEditView>(R.id.formCalculateType).visibility = View.VISIBLE
                findViewById<FormEditView>(R.id.formGiveName).visibility = View.GONE
                findViewById<FormEditView>(R.id.formGiveLocation).visibility = View.GONE
                findViewById<FormEditView>(R.id.formGiveProductSpec).visibility = View.GONE
            }
        }
        //客户名称
        findViewById<FormEditView>(R.id.formCustomerName).setText(contract.gotString("companyName"))
        //合同名称
        findViewById<FormEditView>(R.id.formAgreementName).setText(contract.gotString("title"))
        //联系人
        findViewById<FormEditView>(R.id.formLinkName).setText(contract.gotString("companyUser"))
        //联系方式
        findViewById<FormEditView>(R.id.formLinkPhone).setText(contract.gotString("companyMobile"))
        //营业期限
        findViewById<FormEditView>(R.id.formPaymentDays).setText(contract.gotString("businessAccountPeriod"))
        //结算期限
        findViewById<FormEditView>(R.id.formPeriodDays).setText(contract.gotString("settlementAccountPeriod"))
        //销售经理
        findViewById<FormEditView>(R.id.formSalesMan).setText(contract.gotString("salesUserName"))
        //销售类型
        val salesType = contract.gotInt("salesType")
        // salesType is 1-based while select takes an index, so salesType 2 selects index 1; 0 or
        // less leaves nothing selected.
        if (salesType > 0) {
            findViewById<FormRadioView>(R.id.formSalesType).select(salesType - 1)
        }
        //特别备注
        findViewById<FormEditView>(R.id.formBusinessRemark).setText(contract.gotString("remark"))
        findViewById<ExpAddView>(R.id.expAddView).isInfo()
        findViewById<ExpAddView>(R.id.expAddView).setData(contract.gotArray("lAgreementDate"))
        //方向+名称
        findViewById<FormEditView>(R.id.formSalesName).setText(contract.gotString("energyGoodsName"))
        //地区
        findViewById<FormEditView>(R.id.formSalesLocation).setText(contract.gotString("area"))
        //油品规格
        findViewById<FormEditView>(R.id.formSalesProductSpec).setText(contract.gotString("oilsSpecification"))
        //规格
        findViewById<FormEditView>(R.id.formSalesSpec).setText(contract.gotString("specificationTxt"))
        //销售价格
        findViewById<FormEditView>(R.id.formSalesPrice).setText(contract.gotString("salesPrice"))
        // The price unit goes into its own text view beside the price field.
        findViewById<KtTextView>(R.id.textSalesPriceUnit).text = contract.gotString("salesPriceUnitTxt")
        //采购价格
        findViewById<FormEditView>(R.id.formSalesBuyPrice).setText(contract.gotString("purchasePriceTxt"))
        findViewById<KtTextView>(R.id.textSalesBuyPriceUnit).text = contract.gotString("purchasePriceUnitTxt")
        //优惠政策
        findViewById<FormEditView>(R.id.formSalesDiscount).setText(contract.gotString("preferentialPolicyTxt"))
        findViewById<FormEditView>(R.id.formSalesDiscountType).setText(contract.gotString("discountsTypeTxt"))
        // Visibility depends only on the discountsType code, so the discount texts set above stay
        // hidden when that code is empty.
        findViewById<LinearLayout>(R.id.layoutDiscount).visibility = if (contract.gotString("discountsType").isEmpty()) View.GONE else View.VISIBLE
        //结算方式
        val agentSettlement = contract.gotInt("agentSettlement")
        // Same 1-based mapping as salesType: agentSettlement 1 selects index 0.
        if (agentSettlement > 0) {
            findViewById<FormRadioView>(R.id.formSettlementType).select(agentSettlement - 1)
        }
        findViewById<FormEditView>(R.id.formCalculateType).setText(contract.gotString("agentCalculationTxt"))
        //保供支援
        if (agentSettlement == 1) {
            findViewById<FormEditView>(R.id.formGiveName).visibility = View.VISIBLE
            findViewById<FormEditView>(R.id.formGiveLocation).visibility = View.VISIBLE
            findViewById<FormEditView>(R.id.formGiveProductSpec).visibility = View.VISIBLE

            findViewById<GiveAddView>(R.id.giveAddView).visibility = View.VISIBLE
        } else {
            findViewById<FormEditView>(R.id.formGiveName).visibility = View.GONE
            findViewById<FormEditView>(R.id.formGiveLocation).visibility = View.GONE
            findViewById<FormEditView>(R.id.formGiveProductSpec).visibility = View.GONE

            findViewById<GiveAddView>(R.id.giveAddView).visibility = View.GONE
        }
        //保供名称
        findViewById<FormEditView>(R.id.formGiveName).setText(contract.gotString("energyGoodsNameZS"))
        //保供地区
        findViewById<FormEditView>(R.id.formGiveLocation).setText(contract.gotString("areaZS"))
        //保供规格
        findViewById<FormEditView>(R.id.formGiveProductSpec).setText(contract.gotString("oilsSpecificationZS"))
        //保供时长单位
        findViewById<FormEditView>(R.id.formGiveUnit).setText(contract.gotString("giftingIntervalUnitTxt"))

        //周期支持配置
        findViewById<GiveAddView>(R.id.giveAddView).setData(contract.gotArray("lGiftingInterval"))

        // With agreementType 1 the titles become "销售类型", "销售价格" and "销售方式"; every other type uses
        // "采购".
        findViewById<FormRadioView>(R.id.formSalesType).setTitle(typeName + "类型")
        findViewById<FormEditView>(R.id.formSalesPrice).setTitle(typeName + "价格")
        findViewById<FormEditView>(R.id.formSalesBuyPrice).setTitle(typeName + "方式")
    }

    override fun initEvent() {
        //终止
        findViewById<Button>(R.id.buttonTerminate).setOnClickListener {
            // auditStatus is not changed here, so ok sends the value it already holds.
            ReasonDialog(this, "终止", remark) {
                remark = it
                ok()
            }.show()
        }
        // Reject is sent as auditStatus 1.
        findViewById<Button>(R.id.buttonTerminateReject).setOnClickListener {
            ReasonDialog(this, "拒绝终止", remark) {
                auditStatus = 1
                remark = it
                ok()
            }.show()
        }
        // Agree is sent as auditStatus 2.
        findViewById<Button>(R.id.buttonTerminateAgree).setOnClickListener {
            ReasonDialog(this, "同意终止", remark) {
                auditStatus = 2
                remark = it
                ok()
            }.show()
        }
        findViewById<Button>(R.id.buttonTerminateCancel).setOnClickListener {
            ReasonDialog(this, "取消终止", remark) {
                remark = it
                ok()
            }.show()
        }
        findViewById<Button>(R.id.buttonInviteRefuse).setOnClickListener {
            // Invite answers are not sent from here: refuse passes auditStatus 1 and agree passes
            // 2 to BusinessRefuseActivity together with the id.
            start(BusinessRefuseActivity::class).putExtra("id", id).putExtra("auditStatus", 1)
        }
        findViewById<Button>(R.id.buttonInviteAgree).setOnClickListener {
            start(BusinessRefuseActivity::class).putExtra("id", id).putExtra("auditStatus", 2)
        }
    }

    /**
     * Only a successful response reaches initData; until then the form shows its empty layout.
     */
    override fun loadData() {
        getApiBusiness().businessInfo(id).okSuccess(
            base,
            onSuccess = {
                initData(it.data)
            }
        )
    }

    /**
     * Sends the current action, auditStatus and remark; on success it shows the server message,
     * refreshes BusinessFragment through updatePage and calls finish(1000).
     */
    private fun ok() {
        getApiBusiness().businessTerminate(id, action, auditStatus, remark).okSuccess(
            base,
            onSuccess = {
                toast(it.msg)
                updatePage(BusinessFragment::class)
                finish(1000)
            }
        )
    }
}
