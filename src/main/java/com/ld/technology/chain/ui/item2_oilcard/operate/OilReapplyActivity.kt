/*
 * Loads a card record for the "id" intent extra and shows its old details read-only. It also fills
 * an editable form from that record for a reissue request. onCreate wires the listeners before
 * loadData runs, and initData keeps the response object in json so that ok() can send it as the
 * base request parameters, followed by the edited values. The select listeners toggle the
 * visibility of the province and mail-address fields, and that visibility decides both what ok()
 * checks and what it sends. On success the code shows the server message, calls updatePage for
 * OilcardFragment and finishes.
 */
package com.ld.technology.chain.ui.item2_oilcard.operate

import android.os.Bundle
import androidx.core.view.isVisible
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.ui.dialog.PickerAreaDialog
import com.ld.technology.chain.ui.item2_oilcard.OilcardFragment
import com.ld.technology.chain.ui.item2_oilcard.select.getProvinces
import com.ld.technology.chain.ui.item2_oilcard.select.selectOilSalesMan
import com.ld.technology.chain.ui.item2_oilcard.select.selectProvince
import com.ld.technology.chain.view.FormInfoGroup
import com.lorsator.json_ext.gotBoolean
import com.lorsator.json_ext.gotDouble
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_oil_reapply.*
import org.json.JSONObject

@Router("oilReapply")
class OilReapplyActivity : BaseActivity() {

    /**
     * Holds the record that initData receives and stays null until the info request succeeds; ok()
     * passes it to param before any edited field.
     */
    private var json: JSONObject? = null
    private val id by intentStringExtra("id")
    private val pickerAreaDialog by lazy { PickerAreaDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oil_reapply)

        initEvent()
        loadData()
    }

    override fun initEvent() {
        formSalesMan.setDelayClickListener {
            selectOilSalesMan {
                formSalesMan.code = it.value
                formSalesMan.text = it.text
            }
        }
        formProvince.setDelayClickListener {
            selectProvince(formProvince.code, false) {
                formProvince.code = it.value
                formProvince.text = it.text
            }
        }
        // Index 0 of the limit-province selector shows formProvince and any other index hides it,
        // so a hidden province is neither checked nor sent by ok().
        formLimitProvince.setOnSelectListener { i ->
            formProvince.isVisible = i == 0
        }
        // Index 0 of the send-type selector shows both mail fields, which share visibility. The
        // detail field is therefore sent under the same check that tests formMailAddress.
        formSendType.setOnSelectListener { i ->
            formMailAddress.isVisible = i == 0
            formMailAddressDetail.isVisible = i == 0
        }
        // The picker passes back display text only; the selected area ids are read later from
        // pickerAreaDialog.code in ok().
        pickerAreaDialog.setOnSelected {
            formMailAddress.text = it
        }
        formMailAddress.setOnClickListener {
            pickerAreaDialog.show()
            // Closes the soft keyboard whenever the area picker is opened.
            hideSoft()
        }
        buttonOk.setDelayClickListener {
            ok()
        }
    }

    override fun loadData() {
        apiOil.oilReapplyInfo(id).okSuccess(getBase()) {
            // Only the "mSendReissueCardObj" object of the response is used; it becomes both the
            // read-only summary and the form defaults.
            initData(it.gotJson("mSendReissueCardObj"))
        }
    }

    private fun initData(data: JSONObject) {
        this.json = data
        formInfoListView.setData(
            FormInfoGroup("旧卡基本信息")
                .addText("油卡卡号", data.gotString("cardNo"))
                .addText("油卡品牌", data.gotString("bindIDTxt"))
                .addText("油卡类型", if (data.gotInt("cardType") == 1) "实体卡" else "电子卡")
                // whole amounts are shown without a decimal part
                .addText("手续费", data.gotDouble("commission").let {
                    // A fraction of exactly zero drops the decimal part through toLong, so 25.0
                    // shows as "25" while 25.5 stays "25.5".
                    if (it - it.toLong() == 0.0) it.toLong().toString() else it.toString()
                })
                .addText("限制加油次数", data.gotString("limiTrefuelCount"))
                .addText("办卡地", data.gotString("cardPlaceIDTxt"))
                .addText("注销原因", data.gotString("handleRemark"), data.gotString("handleRemark").isNotEmpty())
        )

        // Uses the same whole-number rule, so the editable fee starts as "25" for a stored 25.0.
        formFee.text = data.gotDouble("commission").let {
            if (it - it.toLong() == 0.0) it.toLong().toString() else it.toString()
        }
        formBrand.code = data.gotString("bindID")
        formBrand.text = data.gotString("bindIDTxt")
        formSalesMan.code = data.gotString("salesUsersID")
        formSalesMan.text = data.gotString("salesUsersIDTxt")

        formLimitPlate.code = data.gotString("isLimitPlateNo")
        // The same isLimitPlateNo key is read twice: as a string code for the selector and as a
        // boolean that decides whether plateView is shown.
        plateView.isVisible = data.gotBoolean("isLimitPlateNo")
        plateView.code = data.gotString("vehicleID")
        plateView.setPlate(data.gotString("vehicleIDTxt"), data.gotInt("vehicleIDColor"))
        formLimitNum.text = data.gotString("limiTrefuelCount")
        formOpenProvince.code = data.gotString("cardPlaceID")
        formOpenProvince.text = data.gotString("cardPlaceIDTxt").getProvinces()
        formLimitProvince.code = data.gotString("isLimitProvice")
        formProvince.code = data.gotString("limitProviceID")
        formProvince.text = data.gotString("limitProviceIDTxt").getProvinces()
        formSendType.code = data.gotString("sendCardType")
        // Preselects the stored area ids in the picker, so an untouched address submits its
        // original sendCardAdreesID through pickerAreaDialog.code.
        pickerAreaDialog.selectIds(data.gotString("sendCardAdreesID"))
        formMailAddressDetail.text = data.gotString("sendCardAdrees")
    }

    private fun ok() {
        // Checks run top to bottom; the first empty required field shows its toast and stops the
        // submit. Fields that are hidden are skipped by the visibility tests.
        if (formCardCode.isEmpty()) {
            toast("请输入油卡卡号")
            return
        }
        if (formFee.isEmpty()) {
            toast("请输入手续费")
            return
        }
        if (formBrand.isEmpty()) {
            toast("请选择油卡品牌")
            return
        }
        if (formSalesMan.isEmpty()) {
            toast("请选择销售人员")
            return
        }
        if (formLimitNum.isEmpty()) {
            toast("请输入限制加油次数")
            return
        }
        if (formProvince.isVisible && formProvince.isEmpty()) {
            toast("请选择省份")
            return
        }
        if (formMailAddress.isVisible && formMailAddress.isEmpty()) {
            toast("请选择邮寄地址")
            return
        }
        if (formMailAddressDetail.isVisible && formMailAddressDetail.isEmpty()) {
            toast("请输入邮寄详细地址")
            return
        }

        // The loaded record is added first, and the form values are appended after it under the
        // record's own key names.
        apiOil.oilReapply(id).param(json)
            .param("cardNo", formCardCode.text)
            .param("commission", formFee.text)
            .param("bindID", formBrand.code)
            .param("bindIDTxt", formBrand.text)
            .param("salesUsersID", formSalesMan.code)
            .param("salesUsersIDTxt", formSalesMan.text)
            .param("isLimitPlateNo", formLimitPlate.code)
            .param("vehicleID", plateView.code)
            .param("vehicleIDTxt", plateView.plateNo)
            .param("vehicleIDColor", plateView.plateColor)
            .param("limiTrefuelCount", formLimitNum.text)
            .param("cardPlaceID", formOpenProvince.code)
            .param("cardPlaceIDTxt", formOpenProvince.text)
            .param("isLimitProvice", formLimitProvince.code)
            .param("sendCardType", formSendType.code)
            .apply {
                // The limit-province pair is sent only while formProvince is visible, matching the
                // check at the top of ok().
                if (formProvince.isVisible) {
                    param("limitProviceID", formProvince.code)
                    param("limitProviceIDTxt", formProvince.text)
                }
                // The mail-address id and the detail text are added only when formMailAddress is
                // shown.
                if (formMailAddress.isVisible) {
                    param("sendCardAdreesID", pickerAreaDialog.code)
                    param("sendCardAdrees", formMailAddressDetail.text)
                }
            }
            .okSuccess(getBase()) {
                toast(it.msg)
                // Calls updatePage for OilcardFragment before the screen finishes with a 1000
                // argument.
                updatePage(OilcardFragment::class)
                finish(1000)
            }
    }
}
