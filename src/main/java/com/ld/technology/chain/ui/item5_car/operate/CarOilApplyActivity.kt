/*
 * Screen for filling in, resubmitting or auditing a vehicle's oil-card opening request. onCreate
 * runs initView, initEvent and loadData in that order, and initData fills the form from the loaded
 * record. Every submit button goes through test, which checks the required fields, and then
 * through ok, which posts the form. The province and mail-address fields are shown or hidden by
 * two selectors, and that visibility decides both whether they are validated and whether they are
 * sent. auditStatus and auditOpinion are shared between the audit buttons and ok.
 */
package com.ld.technology.chain.ui.item5_car.operate

import android.os.Bundle
import android.view.View
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.ui.dialog.PickerAreaDialog
import com.ld.technology.chain.ui.item2_oilcard.OilcardFragment
import com.ld.technology.chain.ui.item2_oilcard.select.getProvinces
import com.ld.technology.chain.ui.item2_oilcard.select.selectOilSalesMan
import com.ld.technology.chain.ui.item2_oilcard.select.selectProvince
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.gone
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.visible
import com.lorsator.mvp.util.postBusMsg
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import com.ld.technology.chain.ui.pub.ReasonDialog
import kotlinx.android.synthetic.main.activity_car_oil_apply.*
import org.json.JSONObject

@Router("carOilApply")
class CarOilApplyActivity : BaseActivity() {

    private val id: String by intentStringExtra("id")
    private val pageTitle: String by intentStringExtra("title")
    /**
     * This is a var because initData fills it from the loaded vehicle info when the intent gave no
     * carId, and ok then sends that value.
     */
    private var carId: String by intentStringExtra("carId")
    private val action: String by intentStringExtra("action")
    private val pickerAreaDialog by lazy { PickerAreaDialog(this) }
    /**
     * These defaults ("" and -1) are sent as they are unless an audit button changes them: reject
     * sets status 2 with the typed reason, and pass sets status 5.
     */
    private var auditOpinion = ""
    private var auditStatus = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_oil_apply)
        initView()
        initEvent()
        loadData()
    }

    override fun initView() {
        pageTitle?.apply {
            if (isNotEmpty()) {
                titleView.textTitle.text = this
            }
        }
        // Only the "CheckApply" action shows the audit bar; any other action leaves the layout's
        // default visibility in place.
        when (action) {
            "CheckApply" -> {
                viewBottomCheck.visible()
            }
        }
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

        // Index 0 shows the province picker and any other index hides it, which also drops it from
        // test's checks and from ok's params.
        formLimitProvince.setOnSelectListener {
            when (it) {
                0 -> {
                    formProvince.visible()
                }
                else -> {
                    formProvince.gone()
                }
            }
        }
        // Index 0 shows both mail fields together and any other index hides both, so
        // formMailAddress alone can stand for the pair in ok.
        formSendType.setOnSelectListener {
            when (it) {
                0 -> {
                    formMailAddress.visible()
                    formMailAddressDetail.visible()
                }
                else -> {
                    formMailAddress.gone()
                    formMailAddressDetail.gone()
                }
            }
        }
        // Only the picked text goes into the field; ok reads the selected area ids back from
        // pickerAreaDialog.code.
        pickerAreaDialog.setOnSelected {
            formMailAddress.text = it
        }
        formMailAddress.setOnClickListener {
            pickerAreaDialog.show()
            hideSoft()
        }

        buttonOk.setDelayClickListener {
            test {
                ok()
            }
        }
        // Validation runs before the reason dialog opens, and the status and opinion are set only
        // inside the dialog's callback, right before submitting.
        buttonCheckReject.setOnClickListener {
            test {
                ReasonDialog(this, "驳回") {
                    auditStatus = 2
                    auditOpinion = it
                    ok()
                }.show()
            }
        }
        buttonCheckPass.setDelayClickListener {
            // The status is set before validation, so if the check fails it stays 5 and is also
            // sent by a later buttonOk submit.
            auditStatus = 5
            test {
                ok()
            }
        }
    }

    override fun loadData() {
        apiOil.carOilInfo(id, carId).okSuccess(base) { initData(it.data) }
    }

    private fun initData(data: JSONObject) {
        val vehicleInfo = data.gotJson("mVehicleInfo")
        carHeadView.setData(vehicleInfo)
        // When the screen is opened without a carId, it is taken from mVehicleInfo so that ok can
        // send it.
        if (carId.isEmpty()) carId = vehicleInfo.gotString("vehicleID")

        // The brand options are loaded from lEnergyType before the saved bindID and text are
        // applied.
        formBrand.setSinglePicker(data.gotArray("lEnergyType"))

        val oilCardInfo = data.gotJson("mVehicleOilCardOpenFillObj")

        formBrand.code = oilCardInfo.gotString("bindID")
        formBrand.text = oilCardInfo.gotString("bindIDTxt")
        formSalesMan.code = oilCardInfo.gotString("salesUsersID")
        formSalesMan.text = oilCardInfo.gotString("salesUsersIDTxt")
        formOilType.code = oilCardInfo.gotString("cardType")
        formLimitProvince.code = oilCardInfo.gotString("isLimitProvice")
        formProvince.code = oilCardInfo.gotString("limitProviceID")
        formProvince.text = oilCardInfo.gotString("limitProviceIDTxt").getProvinces()

        formSendType.code = oilCardInfo.gotString("sendCardType")
        // The saved address ids are handed to the dialog, and ok later reads them back from it as
        // sendCardAdreesID.
        pickerAreaDialog.selectIds(oilCardInfo.gotString("sendCardAdreesID"))
        formMailAddressDetail.text = oilCardInfo.gotString("sendCardAdrees")

    }

    /**
     * Fields are checked in a fixed order: brand, salesman, type, then province and mail fields
     * only if they are visible. The first empty one shows a toast and returns, and on runs only
     * when every check passes.
     */
    fun test(on: () -> Unit) {
        if (formBrand.isEmpty()) {
            toast("请选择油卡品牌")
            return
        }
        if (formSalesMan.isEmpty()) {
            toast("请选择销售人员")
            return
        }
        if (formOilType.isEmpty()) {
            toast("请选择油卡类型")
            return
        }
        if (formProvince.visibility == View.VISIBLE && formProvince.isEmpty()) {
            toast("请选择省份")
            return
        }
        if (formMailAddress.visibility == View.VISIBLE && formMailAddress.isEmpty()) {
            toast("请选择邮寄地址")
            return
        }
        if (formMailAddressDetail.visibility == View.VISIBLE && formMailAddressDetail.isEmpty()) {
            toast("请输入邮寄详细地址")
            return
        }
        on()
    }

    /**
     * For "AgainApply" the record id is sent as an empty string; every other action passes the
     * intent's id along with carId and the action.
     */
    fun ok() {
        val link = apiOil.carOilOpen(
            if (action == "AgainApply") "" else id,
            carId,
            action
        )
            .param("bindID", formBrand.code)
            .param("bindIDTxt", formBrand.text)
            .param("salesUsersID", formSalesMan.code)
            .param("salesUsersIDTxt", formSalesMan.text)
            .param("cardType", formOilType.code)
            .param("isLimitProvice", formLimitProvince.code)
            .param("sendCardType", formSendType.code)
            .param("auditStatus", auditStatus)
            .param("auditOpinion", auditOpinion)

        // Province params are added only when the limit selector is on index 0, the one that shows
        // the province picker.
        if (formProvince.visibility == View.VISIBLE) {
            link.param("limitProviceID", formProvince.code)
            link.param("limitProviceIDTxt", formProvince.text)
        }
        if (formMailAddress.visibility == View.VISIBLE) {
            link.param("sendCardAdreesID", pickerAreaDialog.code)
            link.param("sendCardAdrees", formMailAddressDetail.text)
        }
        // On success it shows the server message, refreshes the OilcardFragment and CarOilActivity
        // pages, posts "toApply" to CarOilActivity, and then calls finish(1000).
        link.okSuccess(base) {
            toast(it.msg)
            updatePage(OilcardFragment::class)
            updatePage(CarOilActivity::class)
            postBusMsg(CarOilActivity::class, "toApply")
            finish(1000)
        }
    }

}
