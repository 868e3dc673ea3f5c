/*
 * Shows the detail page of one contract, fetched by the "id" intent extra. onCreate sets the
 * layout first, then calls loadData. The success callback passes the returned JSON object to
 * initData, which fills everything in one pass: the header, three form lists, the goods labels and
 * the ExpAddView, GiveAddView and RecordView children. initView is empty, and initEvent is called
 * after loadData starts the request, so its work can run before the data arrives.
 */
package com.ld.technology.chain.ui.item1_business.info

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiBusiness
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.bean.FormInfoBean
import com.ld.technology.chain.lib.setStatusColor
import com.ld.technology.chain.view.ExpAddView
import com.ld.technology.chain.view.FormInfoGroup
import com.ld.technology.chain.view.FormInfoListView
import com.ld.technology.chain.view.GiveAddView
import com.ld.technology.chain.view.RecordView
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.router.Router
import org.json.JSONObject

@Router("businessInfo2")
class BusinessInfo2Activity : BaseActivity(){

    private val id by intentStringExtra("id")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_info2)
        initView()
        loadData()
        initEvent()
    }

    override fun initView() {

    }

    override fun loadData() {
        apiBusiness.businessInfo2(id).okSuccess(base) {
            initData(it.data)
        }
    }

    private fun initData(data: JSONObject) {

        findViewById<TextView>(R.id.textCode).text = "合同编号：" + data.gotString("agreementNumber")
        findViewById<KtTextView>(R.id.textStatus).text = data.gotString("statusTxt")
        findViewById<KtTextView>(R.id.textStatus).setStatusColor(data.gotString("statusTxtColor"))
        findViewById<TextView>(R.id.textName).text = data.gotString("title")

        // Both add-views are put into info mode before their arrays are set further down. The
        // GiveAddView is also initialised with the "lQuantity" array before it gets
        // "lGiftingInterval".
        findViewById<ExpAddView>(R.id.expAddView).isInfo(true)
        findViewById<GiveAddView>(R.id.giveAddView).isInfo()
        findViewById<GiveAddView>(R.id.giveAddView).init(data.gotArray("lQuantity"))

        // agreementType 1 selects the first prefix literal, and any other value, including 3,
        // selects the second. The prefix goes in front of several form labels below.
        val agreementType = data.gotInt("agreementType")
        val name = if (agreementType == 1) "销售" else "采购"

        findViewById<FormInfoListView>(R.id.formInfoListView1).setData(FormInfoGroup(listOf(
            FormInfoBean("客户名称", data.gotString("companyName")),
            FormInfoBean("联系人", data.gotString("companyUser")),
            FormInfoBean("联系电话", data.gotString("companyMobile")),
            FormInfoBean("业务账期", data.gotString("businessAccountPeriod")),
            FormInfoBean("结算周期", data.gotString("settlementAccountPeriod")),
            FormInfoBean("业务人员", data.gotString("salesUserName")),
            FormInfoBean(name+"类型", data.gotString("salesType")),
            FormInfoBean("合同备注", data.gotString("remark"))
        )))

        findViewById<TextView>(R.id.textGoodsName).text = data.gotString("energyGoodsName")

        findViewById<KtTextView>(R.id.labelCode).setLabelText(data.gotString("energyGoodsCode"))
        findViewById<KtTextView>(R.id.labelType).setLabelText(data.gotString("energyGoodsKind"))
        findViewById<KtTextView>(R.id.labelArea).setLabelText(data.gotString("energyGoodsArea"))
        findViewById<KtTextView>(R.id.labelBrand).setLabelText(data.gotString("energyGoodsbind"))

        findViewById<FormInfoListView>(R.id.formInfoListView21).setData(FormInfoGroup(listOf(
            FormInfoBean(name+"价格", data.gotString("salesPrice")),
            FormInfoBean(name+"方式", data.gotString("purchasePrice")),
            FormInfoBean("优惠政策", data.gotString("preferentialPolicy")),
            FormInfoBean("优惠方式", data.gotString("discountsType"))
        )))

        // fit is the 0/1 form of the agentSettlement flag. It decides the goods rows and whether
        // the GiveAddView is shown.
        val bAgentSettlement = data.gotInt("agentSettlement") == 1
        val fit = if (bAgentSettlement) 1 else 0
        val list = mutableListOf<FormInfoBean>()
        // Only type 3 gets the settlement-mode row and the calculation row. The settlement mode
        // shows the first literal when agentSettlement is 1 and the second otherwise.
        if (agreementType == 3){
            list.add(FormInfoBean("结算方式", if (bAgentSettlement) "商品" else "现金"))
            list.add(FormInfoBean("计算方式", data.gotString("agentCalculation")))
        }
        // The three goods rows are skipped only for type 3 without agent settlement. For example,
        // type 3 with agentSettlement 0 ends up with 3 rows: settlement, calculation and condition
        // unit. Type 1 ends up with 4 rows: three goods rows plus condition unit.
        if (fit==1 || agreementType != 3) {
            list.add(FormInfoBean("商品名称", data.gotString("energyGoodsNameZS")))
            list.add(FormInfoBean("产地", data.gotString("areaZS")))
            list.add(FormInfoBean("产品规格", data.gotString("oilSpecificationZS")))
        }
        // The GiveAddView depends only on the agentSettlement flag, whatever the agreement type.
        findViewById<GiveAddView>(R.id.giveAddView).visibility = if (fit==1) View.VISIBLE else View.GONE
        // The condition-unit row is always appended last, so the list never ends up empty.
        list.add(FormInfoBean("条件单位", data.gotString("ConditionsOfGiftZS")))

        findViewById<FormInfoListView>(R.id.formInfoListView22).setData(FormInfoGroup(list))

        // The list-style children are filled last, each from its own array in the response.
        findViewById<ExpAddView>(R.id.expAddView).setData(data.gotArray("lAgreementDate"))
        findViewById<GiveAddView>(R.id.giveAddView).setData(data.gotArray("lGiftingInterval"))
        findViewById<RecordView>(R.id.recordView).setData(data.gotArray("lOperationRecords"))

    }

}
