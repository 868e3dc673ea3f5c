/*
 * Edits one business agreement on a two-page form. The first page holds the customer, contacts,
 * account periods, salesperson and dates; the second holds the goods, price, discount and gift
 * terms. onCreate sets up the views for the type and action, then loadData fetches the record by
 * id, and initData wires the pickers and fills the fields from the response. test1 checks the
 * first page and test2 runs test1 before checking the second; next, ok and the reject button all
 * go through them. ok reads the fields back into the businessAdd request, adding audit fields when
 * a check button has set them, and onBackPressed steps back a page or asks before leaving a filled
 * new form.
 */
package com.ld.technology.chain.ui.item1_business.add

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiBusiness
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormRadioView
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.ui.demo.DoubleDialog
import com.ld.technology.chain.ui.item1_business.BusinessFragment
import com.ld.technology.chain.ui.item1_business.select.selectBusinessSalesMan
import com.ld.technology.chain.ui.item1_business.select.selectCustom
import com.ld.technology.chain.ui.item1_business.select.selectGoods
import com.ld.technology.chain.ui.pub.ReasonDialog
import com.ld.technology.chain.ui.pub.SinglePickerDialog
import com.ld.technology.chain.view.ExpAddView
import com.ld.technology.chain.view.GiveAddView
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.KtViewPager
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentIntExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.addOnPageSelectedListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import org.json.JSONObject

@Router("businessAdd")
class BusinessAddActivity : BaseActivity() {
    /**
     * Record id sent to both businessInfo and businessAdd; onBackPressed treats an empty id as a
     * new form that may hold unsaved input.
     */
    val id: String by intentStringExtra("id")
    /**
     * Mode string matched in initView against Add, Edit, Again, Check and Extension and sent
     * unchanged to businessAdd; any other value gives an empty title and leaves the customer field
     * in info state.
     */
    val action: String by intentStringExtra("action", "Add")//Add,Edit,Again,Check,Extension
    /**
     * 1 gives the sales label, 2 and 3 the purchase label; 3 also shows the settlement and
     * calculation fields. The same value filters the salesman picker and goes to businessAdd.
     */
    val type: Int by intentIntExtra("type", 1)

    /**
     * Set once in initView and then reused in the title, in three field titles in initData and in
     * the price and method toasts of test2.
     */
    private var typeName = ""
    /**
     * Sent by ok on every submit; only the reject dialog replaces the empty default, and ok turns
     * an empty string into null.
     */
    var auditOpinion: String? = ""//审核意见
    /**
     * -1 means no audit decision, and ok then leaves the field out; reject sets 1 and pass sets 2
     * just before calling ok.
     */
    var auditStatus: Int = -1//状态

    /**
     * initView has to come first because initData decides whether to attach the customer picker
     * from the info state that initView sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_add)
        initView()
        loadData()
    }

    override fun initView() {
        typeName = when (type) {
            1 -> "销售"
            2 -> "采购"
            // For type 3 the settlement and calculation fields start visible and the gift goods,
            // location and spec fields start hidden; the settlement listener in initData can show
            // the gift fields again.
            3 -> {
                findViewById<FormRadioView>(R.id.formSettlementType).visibility = View.VISIBLE
                findViewById<FormSelectView>(R.id.formCalculateType).visibility = View.VISIBLE
                findViewById<FormSelectView>(R.id.formGiveName).visibility = View.GONE
                findViewById<FormEditView>(R.id.formGiveLocation).visibility = View.GONE
                findViewById<FormEditView>(R.id.formGiveProductSpec).visibility = View.GONE
                "采购"
            }
            else -> ""
        }
        // The customer field starts in info state, and Add, Edit and Check switch it back, so only
        // Again, Extension and unmatched actions keep it. initData attaches the customer picker
        // only when the field is not in info state.
        findViewById<FormSelectView>(R.id.formCustomerName).setInfo(true)
        findViewById<KtTitleView>(R.id.titleView).textTitle.text = when (action) {
            "Add" -> {
                findViewById<FormSelectView>(R.id.formCustomerName).setInfo(false)
                "新增${typeName}申请"
            }
            "Edit" -> {
                findViewById<FormSelectView>(R.id.formCustomerName).setInfo(false)
                "编辑${typeName}申请"
            }
            "Again" -> "重新发起${typeName}申请"
            "Check" -> {
                findViewById<FormSelectView>(R.id.formCustomerName).setInfo(false)
                // Only Check mode shows the bottom reject and pass buttons and sets canMove on the
                // pager.
                findViewById<LinearLayout>(R.id.viewBottomCheck).visibility = View.VISIBLE
                findViewById<KtViewPager>(R.id.viewPager).canMove = true
                "审核${typeName}申请"
            }
            "Extension" -> "续约${typeName}申请"
            else -> ""
        }

        // Tab one always returns to page 0; tab two goes through next, so page 1 opens only after
        // the first page passes test1.
        findViewById<LinearLayout>(R.id.viewTab1).setOnClickListener {
            findViewById<KtViewPager>(R.id.viewPager).currentItem = 0
        }
        findViewById<LinearLayout>(R.id.viewTab2).setOnClickListener {
            next()
        }

        // Step 2 indicator is grey while page 0 is selected and uses the main colour for any later
        // page.
        findViewById<KtViewPager>(R.id.viewPager).addOnPageSelectedListener {
            findViewById<TextView>(R.id.textStep2Num).setBackgroundResource(if (it == 0) R.drawable.shape_gray_circle else R.drawable.button_main_circle)
            findViewById<TextView>(R.id.textStep2Label).setTextColor(if (it == 0) KtColor.gray else KtColor.main)
        }
    }

    /**
     * Runs only from the businessInfo success callback. Pickers, option lists and listeners are
     * set up first and the stored agreement values are written after them, so select and
     * selectCode calls below look up codes in lists that are already loaded.
     */
    private fun initData(data: JSONObject) {

        // Picking a customer also overwrites the contact name and phone with that customer's
        // contacts, replacing anything typed there.
        if (!findViewById<FormSelectView>(R.id.formCustomerName).isInfo()) {
            findViewById<FormSelectView>(R.id.formCustomerName).setDelayClickListener {
                selectCustom(this, select = {
                    findViewById<FormSelectView>(R.id.formCustomerName).setText(it.text)
                    findViewById<FormSelectView>(R.id.formCustomerName).code = it.value
                    findViewById<FormEditView>(R.id.formLinkName).setText(it.contacts)
                    findViewById<FormEditView>(R.id.formLinkPhone).setText(it.contactsPhone)
                })
            }

        }

        // Salesman choices are requested with the same type value that is submitted.
        findViewById<FormSelectView>(R.id.formSalesMan).setDelayClickListener {
            selectBusinessSalesMan(this, type, select = {
                findViewById<FormSelectView>(R.id.formSalesMan).setText(it.text)
                findViewById<FormSelectView>(R.id.formSalesMan).code = it.value
            })
        }
        // Picking a goods item fills its title and id plus location and spec; the gift goods
        // picker below fills the gift fields the same way.
        findViewById<FormSelectView>(R.id.formSalesName).setDelayClickListener {
            selectGoods(this, select = {
                findViewById<FormSelectView>(R.id.formSalesName).setText(it.title)
                findViewById<FormSelectView>(R.id.formSalesName).code = it.id
                findViewById<FormEditView>(R.id.formSalesLocation).setText(it.area)
                findViewById<FormEditView>(R.id.formSalesProductSpec).setText(it.goodsSpecification)
            })
        }
        findViewById<FormSelectView>(R.id.formGiveName).setDelayClickListener {
            selectGoods(this, select = {
                findViewById<FormSelectView>(R.id.formGiveName).setText(it.title)
                findViewById<FormSelectView>(R.id.formGiveName).code = it.id
                findViewById<FormEditView>(R.id.formGiveLocation).setText(it.area)
                findViewById<FormEditView>(R.id.formGiveProductSpec).setText(it.goodsSpecification)
            })
        }

        // Both unit pickers read the lPriceUnit list and write the chosen name to the text and its
        // code to the view's code; ok submits both of them.
        val pickerSalesPriceUnit = SinglePickerDialog(this, data.gotArray("lPriceUnit")) { p, it ->
            findViewById<KtTextView>(R.id.textSalesPriceUnit).text = it.name
            findViewById<KtTextView>(R.id.textSalesPriceUnit).code = it.code
        }
        findViewById<KtTextView>(R.id.textSalesPriceUnit).setOnClickListener {
            hideSoft()
            pickerSalesPriceUnit.show()
        }
        // Starts on the first unit before selectCode below applies the stored unit; the purchase
        // unit picker does the same.
        pickerSalesPriceUnit.select(0)

        val pickerSalesBuyPriceUnit = SinglePickerDialog(this, data.gotArray("lPriceUnit")) { p, it ->
            findViewById<KtTextView>(R.id.textSalesBuyPriceUnit).text = it.name
            findViewById<KtTextView>(R.id.textSalesBuyPriceUnit).code = it.code
        }
        findViewById<KtTextView>(R.id.textSalesBuyPriceUnit).setOnClickListener {
            hideSoft()
            pickerSalesBuyPriceUnit.show()
        }
        pickerSalesBuyPriceUnit.select(0)

        findViewById<FormSelectView>(R.id.formSalesSpec).setSinglePicker(data.gotArray("lSpecification"))
        findViewById<FormSelectView>(R.id.formSalesBuyPrice).setSinglePicker(data.gotArray("lPurchasePrice"))
        findViewById<FormSelectView>(R.id.formSalesDiscount).setSinglePicker(data.gotArray("lPreferentialPolicy"))
        // The discount section is shown only when the chosen discount type has a non-empty code;
        // test2 checks its fields and ok sends them only while it is visible.
        findViewById<FormSelectView>(R.id.formSalesDiscountType).setSinglePicker(data.gotArray("lDiscountsType"), {
            findViewById<LinearLayout>(R.id.layoutDiscount).visibility = if (it.code.isNotEmpty()) View.VISIBLE else View.GONE
        })
        // Settlement index 0 shows the gift goods fields and the gift quantity list, and any other
        // index hides them; it is registered before the stored settlement is selected below.
        findViewById<FormRadioView>(R.id.formSettlementType).setOnSelectListener {
            findViewById<FormSelectView>(R.id.formGiveName).visibility = if (it == 0) View.VISIBLE else View.GONE
            findViewById<FormEditView>(R.id.formGiveLocation).visibility = if (it == 0) View.VISIBLE else View.GONE
            findViewById<FormEditView>(R.id.formGiveProductSpec).visibility = if (it == 0) View.VISIBLE else View.GONE
            findViewById<GiveAddView>(R.id.giveAddView).visibility = if (it == 0) View.VISIBLE else View.GONE
        }
        findViewById<FormSelectView>(R.id.formCalculateType).setSinglePicker(data.gotArray("lAgentCalculation"))
        findViewById<FormSelectView>(R.id.formGiveUnit).setSinglePicker(data.gotArray("lConditionsOfGift"))

        // The quantity options are given to giveAddView here, before setData fills its stored
        // intervals further down.
        findViewById<GiveAddView>(R.id.giveAddView).init(data.gotArray("lQuantity"))

        val agreement = data.gotJson("mEnergyAgreement")
        findViewById<FormSelectView>(R.id.formCustomerName).code = agreement.gotString("companyID")
        findViewById<FormSelectView>(R.id.formCustomerName).setText(agreement.gotString("companyName"))
        findViewById<FormEditView>(R.id.formAgreementName).setText(agreement.gotString("title"))
        findViewById<FormEditView>(R.id.formLinkName).setText(agreement.gotString("companyUser"))
        findViewById<FormEditView>(R.id.formLinkPhone).setText(agreement.gotString("companyMobile"))
        findViewById<FormEditView>(R.id.formPaymentDays).setText(agreement.gotString("businessAccountPeriod"))
        findViewById<FormEditView>(R.id.formPeriodDays).setText(agreement.gotString("settlementAccountPeriod"))
        findViewById<FormSelectView>(R.id.formSalesMan).code = agreement.gotString("salesUserID")
        findViewById<FormSelectView>(R.id.formSalesMan).setText(agreement.gotString("salesUserName"))
        // salesType is 1-based in the data and the radio index is 0-based: a stored 2 selects
        // index 1, and ok sends index + 1 back as 2. Zero or less skips the selection.
        agreement.gotInt("salesType").takeIf { vv -> vv > 0 }?.let { vv -> findViewById<FormRadioView>(R.id.formSalesType).select(vv - 1) }
        findViewById<FormEditView>(R.id.formBusinessRemark).setText(agreement.gotString("remark"))
        findViewById<ExpAddView>(R.id.expAddView).setData(agreement.gotArray("lAgreementDate"))
        findViewById<FormSelectView>(R.id.formSalesName).code = agreement.gotString("energyGoodsNameID")
        findViewById<FormSelectView>(R.id.formSalesName).setText(agreement.gotString("energyGoodsName"))
        findViewById<FormEditView>(R.id.formSalesLocation).setText(agreement.gotString("area"))
        findViewById<FormEditView>(R.id.formSalesProductSpec).setText(agreement.gotString("oilsSpecification"))
        findViewById<FormSelectView>(R.id.formSalesSpec).select(agreement.gotString("specificationID"))
        findViewById<FormEditView>(R.id.formSalesPrice).setText(agreement.gotString("salesPrice"))
        pickerSalesPriceUnit.selectCode(agreement.gotString("salesPriceUnit"))
        findViewById<FormSelectView>(R.id.formSalesBuyPrice).select(agreement.gotString("purchasePrice"))
        pickerSalesBuyPriceUnit.selectCode(agreement.gotString("purchasePriceUnit"))
        findViewById<FormSelectView>(R.id.formSalesDiscount).select(agreement.gotString("preferentialPolicy"))
        findViewById<FormSelectView>(R.id.formSalesDiscountType).select(agreement.gotString("discountsType"))
        // Same 1-based to 0-based mapping as salesType, applied to the settlement radio.
        agreement.gotInt("agentSettlement").takeIf { vv -> vv > 0 }?.let { vv -> findViewById<FormRadioView>(R.id.formSettlementType).select(vv - 1) }
        findViewById<FormSelectView>(R.id.formCalculateType).select(agreement.gotString("agentCalculationID"))
        findViewById<FormSelectView>(R.id.formGiveName).code = agreement.gotString("energyGoodsNameIDZS")
        findViewById<FormSelectView>(R.id.formGiveName).setText(agreement.gotString("energyGoodsNameZS"))
        findViewById<FormEditView>(R.id.formGiveLocation).setText(agreement.gotString("areaZS"))
        findViewById<FormEditView>(R.id.formGiveProductSpec).setText(agreement.gotString("oilsSpecificationZS"))
        findViewById<FormSelectView>(R.id.formGiveUnit).select(agreement.gotString("giftingIntervalUnit"))
        findViewById<GiveAddView>(R.id.giveAddView).setData(agreement.gotArray("lGiftingInterval"))
        // Field titles take the type label, so type 2 or 3 puts the purchase wording in front of
        // the type, price and method titles.
        findViewById<FormRadioView>(R.id.formSalesType).title = "${typeName}类型"
        findViewById<FormEditView>(R.id.formSalesPrice).title = "${typeName}价格"
        findViewById<FormSelectView>(R.id.formSalesBuyPrice).title = "${typeName}方式"

        findViewById<Button>(R.id.buttonNext).setOnClickListener { next() }
        // Next only validates the first page and switches pages; ok validates both pages and
        // submits.
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }

        // Reject runs the full test2 validation before asking for a reason. It then stores status
        // 1 and the reason and calls ok, which runs test2 again.
        findViewById<Button>(R.id.buttonCheckReject).setOnClickListener {
            test2 {
                ReasonDialog(this, "驳回") {
                    auditStatus = 1
                    auditOpinion = it
                    ok()
                }.show()
            }
        }
        // Pass submits with status 2 and whatever opinion is stored, which is empty unless a
        // reject reason was entered earlier.
        findViewById<Button>(R.id.buttonCheckPass).setDelayClickListener {
            auditStatus = 2
            ok()
        }

    }

    /**
     * initData runs only in the success callback, so until the record arrives the pickers, option
     * lists and the next, ok and check button listeners are not attached.
     */
    override fun loadData() {
        apiBusiness.businessInfo(id).okSuccess(getBase()) {
            initData(it.data)
        }
    }

    /**
     * Checks the first-page fields in order and stops at the first empty one with a toast; only if
     * all pass does it call on. The agreement name and contact fields show their own hint as the
     * message.
     */
    private fun test1(on: () -> Unit) {
        if (findViewById<FormSelectView>(R.id.formCustomerName).isEmpty()) {
            toast("请选择客户")
            return
        }
        if (findViewById<FormEditView>(R.id.formAgreementName).isEmpty()) {
            toast(findViewById<FormEditView>(R.id.formAgreementName).hint)
            return
        }
        if (findViewById<FormEditView>(R.id.formLinkName).isEmpty()) {
            toast(findViewById<FormEditView>(R.id.formLinkName).hint)
            return
        }
        if (findViewById<FormEditView>(R.id.formLinkPhone).isEmpty()) {
            toast(findViewById<FormEditView>(R.id.formLinkPhone).hint)
            return
        }
        if (findViewById<FormEditView>(R.id.formPaymentDays).isEmpty()) {
            toast("请输入业务账期")
            return
        }
        if (findViewById<FormEditView>(R.id.formPeriodDays).isEmpty()) {
            toast("请输入结算周期")
            return
        }
        if (findViewById<FormSelectView>(R.id.formSalesMan).isEmpty()) {
            toast("请选择业务人员")
            return
        }
        // An empty date list stops validation here without a toast of its own.
        if (findViewById<ExpAddView>(R.id.expAddView).isEmpty()) {
            return
        }
        on.invoke()
    }

    /**
     * Runs test1 first; each return@test1 leaves the lambda, so on runs only when both pages pass.
     */
    fun test2(on: () -> Unit) {
        test1 {
            if (findViewById<FormSelectView>(R.id.formSalesName).isEmpty()) {
                toast("请选择商品名称")
                return@test1
            }
            if (findViewById<FormSelectView>(R.id.formSalesSpec).isEmpty()) {
                toast("请选择规格")
                return@test1
            }
            if (findViewById<FormEditView>(R.id.formSalesPrice).isEmpty()) {
                toast("请输入${typeName}价格")
                return@test1
            }
            if (findViewById<FormSelectView>(R.id.formSalesBuyPrice).isEmpty()) {
                toast("请选择${typeName}方式")
                return@test1
            }
            if (findViewById<FormSelectView>(R.id.formSalesDiscount).isEmpty()) {
                toast("请选择优惠政策")
                return@test1
            }
            // These checks run only while the discount section is shown. Settlement, calculation
            // and gift goods also require the field itself to be visible, which type and
            // settlement choice decide, while the condition unit is required whenever the section
            // is shown.
            if (findViewById<LinearLayout>(R.id.layoutDiscount).visibility == View.VISIBLE) {
                if (findViewById<FormRadioView>(R.id.formSettlementType).visibility == View.VISIBLE && findViewById<FormRadioView>(R.id.formSettlementType).isEmpty()) {
                    toast("请选择结算方式")
                    return@test1
                }
                if (findViewById<FormSelectView>(R.id.formCalculateType).visibility == View.VISIBLE && findViewById<FormSelectView>(R.id.formCalculateType).isEmpty()) {
                    toast("请选择计算方式")
                    return@test1
                }
                if (findViewById<FormSelectView>(R.id.formGiveName).visibility == View.VISIBLE && findViewById<FormSelectView>(R.id.formGiveName).isEmpty()) {
                    toast("请选择赠送商品")
                    return@test1
                }
                if (findViewById<FormSelectView>(R.id.formGiveUnit).isEmpty()) {
                    toast("请选择条件单位")
                    return@test1
                }
            }
            on.invoke()
        }
    }

    /**
     * Moves to page 1 only after test1 passes.
     */
    private fun next() {
        test1 {
            findViewById<KtViewPager>(R.id.viewPager).currentItem = 1
        }
    }

    /**
     * Submits only after test2 passes. Codes and display texts are sent in pairs, radio indexes
     * are sent 1-based, and the discount block is added only while its section is visible.
     */
    fun ok() {
        test2 {
            apiBusiness.businessAdd(id, action, type)
                .param("companyID", findViewById<FormSelectView>(R.id.formCustomerName).code)
                .param("companyName", findViewById<FormSelectView>(R.id.formCustomerName).getText())
                .param("title", findViewById<FormEditView>(R.id.formAgreementName).getText())
                .param("companyUser", findViewById<FormEditView>(R.id.formLinkName).getText())
                .param("companyMobile", findViewById<FormEditView>(R.id.formLinkPhone).getText())
                .param("businessAccountPeriod", findViewById<FormEditView>(R.id.formPaymentDays).getText())
                .param("settlementAccountPeriod", findViewById<FormEditView>(R.id.formPeriodDays).getText())
                .param("salesUserID", findViewById<FormSelectView>(R.id.formSalesMan).code)
                .param("salesUserName", findViewById<FormSelectView>(R.id.formSalesMan).getText())
                .param("salesType", findViewById<FormRadioView>(R.id.formSalesType).index + 1)
                .param("remark", findViewById<FormEditView>(R.id.formBusinessRemark).getText())
                .param("lAgreementDate", findViewById<ExpAddView>(R.id.expAddView).getData())
                .param("energyGoodsNameID", findViewById<FormSelectView>(R.id.formSalesName).code)
                .param("energyGoodsName", findViewById<FormSelectView>(R.id.formSalesName).getText())
                .param("area", findViewById<FormEditView>(R.id.formSalesLocation).getText())
                .param("oilsSpecification", findViewById<FormEditView>(R.id.formSalesProductSpec).getText())
                .param("specificationID", findViewById<FormSelectView>(R.id.formSalesSpec).code)
                .param("specificationTxt", findViewById<FormSelectView>(R.id.formSalesSpec).getText())
                .param("salesPrice", findViewById<FormEditView>(R.id.formSalesPrice).getText())
                .param("salesPriceUnit", findViewById<KtTextView>(R.id.textSalesPriceUnit).code)
                .param("salesPriceUnitTxt", findViewById<KtTextView>(R.id.textSalesPriceUnit).text)
                .param("purchasePrice", findViewById<FormSelectView>(R.id.formSalesBuyPrice).code)
                .param("purchasePriceTxt", findViewById<FormSelectView>(R.id.formSalesBuyPrice).getText())
                .param("purchasePriceUnit", findViewById<KtTextView>(R.id.textSalesBuyPriceUnit).code)
                .param("purchasePriceUnitTxt", findViewById<KtTextView>(R.id.textSalesBuyPriceUnit).text)
                .param("preferentialPolicy", findViewById<FormSelectView>(R.id.formSalesDiscount).code)
                .param("preferentialPolicyTxt", findViewById<FormSelectView>(R.id.formSalesDiscount).getText())
                .param("discountsType", findViewById<FormSelectView>(R.id.formSalesDiscountType).code)
                .param("discountsTypeTxt", findViewById<FormSelectView>(R.id.formSalesDiscountType).getText())
                .also { i ->
                    if (findViewById<LinearLayout>(R.id.layoutDiscount).visibility == View.VISIBLE) {
                        // index + 1 restores the 1-based value that initData read, so index 0
                        // sends 1.
                        i.param("agentSettlement", findViewById<FormRadioView>(R.id.formSettlementType).index + 1)
                        i.param("agentCalculationID", findViewById<FormSelectView>(R.id.formCalculateType).code)
                        i.param("energyGoodsNameIDZS", findViewById<FormSelectView>(R.id.formGiveName).code)
                        i.param("energyGoodsNameZS", findViewById<FormSelectView>(R.id.formGiveName).getText())
                        i.param("areaZS", findViewById<FormEditView>(R.id.formGiveLocation).getText())
                        i.param("oilsSpecificationZS", findViewById<FormEditView>(R.id.formGiveProductSpec).getText())
                        i.param("giftingIntervalUnit", findViewById<FormSelectView>(R.id.formGiveUnit).code)
                        i.param("giftingIntervalUnitTxt", findViewById<FormSelectView>(R.id.formGiveUnit).getText())
                    }
                }
                .also {
                    // auditStatus goes out only after a check button set it to 1 or 2;
                    // auditOpinion is always added, with an empty string sent as null.
                    if (auditStatus > 0) {
                        it.param("auditStatus", auditStatus)
                    }
                    it.param("auditOpinion", auditOpinion?.let { vv -> if (vv.isEmpty()) null else vv })
                }
                .param("lGiftingInterval", findViewById<GiveAddView>(R.id.giveAddView).data)
                .okSuccess(getBase()) {
                    // On success it shows the server's message, calls updatePage for
                    // BusinessFragment and then calls finish(1000).
                    toast(it.msg)
                    updatePage(BusinessFragment::class)
                    finish(1000)
                }
        }
    }

    /**
     * On page 1, back returns to page 0. On page 0 a new form (empty id) with any of the five
     * listed first-page fields filled asks for confirmation before leaving, and otherwise back
     * behaves normally.
     */
    override fun onBackPressed() {
        findViewById<KtViewPager>(R.id.viewPager).also {
            if (it.currentItem > 0) {
                it.currentItem = 0
            } else if (id.isEmpty() && (
                            !findViewById<FormSelectView>(R.id.formCustomerName).isEmpty() ||
                                    !findViewById<FormEditView>(R.id.formAgreementName).isEmpty() ||
                                    !findViewById<FormEditView>(R.id.formLinkName).isEmpty() ||
                                    !findViewById<FormEditView>(R.id.formLinkPhone).isEmpty() ||
                                    !findViewById<FormSelectView>(R.id.formSalesMan).isEmpty()
                            )) {
                DoubleDialog(this, "是否确认退出？").show {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

}
