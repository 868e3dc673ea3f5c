/*
 * Shows a form for opening or editing the oil card whose id arrives in the intent, fills it from
 * the server and posts it back. onCreate runs initView, initEvent and then loadData. loadData
 * fetches the record, and initData copies its fields into the form views, while initEvent wires
 * pickers and radio toggles that show or hide dependent rows. ok checks the fields in order, sends
 * every value through oilOpen, refreshes OilcardFragment and closes the screen. The one
 * pickerAreaDialog is shared: initData preselects its ids, the click handler opens it, and ok
 * reads its code for the mailing address.
 */
package com.ld.technology.chain.ui.item2_oilcard

import android.os.Bundle
import android.widget.Button
import androidx.core.view.isVisible
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormRadioView
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.ui.dialog.PickerAreaDialog
import com.ld.technology.chain.ui.item2_oilcard.select.selectOilCar
import com.ld.technology.chain.ui.item2_oilcard.select.selectOilSalesMan
import com.ld.technology.chain.ui.item2_oilcard.select.getProvinces
import com.ld.technology.chain.ui.item2_oilcard.select.selectProvince
import com.ld.technology.chain.view.PlateView
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_oil_open.*
import org.json.JSONObject

@Router("oilOpen")
class OilOpenActivity : BaseActivity() {

    /**
     * Both extras are read lazily from the launching intent; the same id is passed to oilInfo when
     * loading and to oilOpen when saving.
     */
    private val id: String by intentStringExtra("id")
    private val action: String by intentStringExtra("action")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oil_open)
        initView()
        initEvent()
        loadData()
    }

    /**
     * Only the action value "Edit" changes the title; any other value keeps the title from the
     * layout.
     */
    override fun initView() {
        when (action) {
            "Edit" -> {
                findViewById<KtTitleView>(R.id.titleView).textTitle.text = "编辑油卡"
            }
        }
    }

    override fun initEvent() {
        findViewById<FormSelectView>(R.id.formSalesMan).setDelayClickListener {
            selectOilSalesMan {
                formSalesMan.setCode(it.value)
                formSalesMan.setText(it.text)
            }
        }
        // The chosen car fills plateView's code and its number and colour, which ok later sends as
        // vehicleID, vehicleIDTxt and vehicleIDColor.
        findViewById<FormSelectView>(R.id.formPlate).setDelayClickListener {
            selectOilCar {
                plateView.setCode(it.id)
                plateView.setPlate(it.plateNo, it.plateColor)
            }
        }
        findViewById<FormSelectView>(R.id.formOpenProvince).setDelayClickListener {
            // The current code is handed to the picker, and the chosen item's value and text
            // overwrite both the code and the label.
            selectProvince(formOpenProvince.code) {
                formOpenProvince.setCode(it.value)
                formOpenProvince.setText(it.text)
            }
        }
        findViewById<FormSelectView>(R.id.formProvince).setDelayClickListener {
            selectProvince(formProvince.code, false) {
                formProvince.setCode(it.value)
                formProvince.setText(it.text)
            }
        }
        // Index 0 shows the plate row and any other index hides it, so ok asks for a plate only
        // when index 0 is selected.
        findViewById<FormRadioView>(R.id.formLimitPlate).setOnSelectListener {
            formPlate.isVisible = it == 0
        }
        findViewById<FormRadioView>(R.id.formLimitProvince).setOnSelectListener {
            formProvince.isVisible = it == 0
        }
        // Index 0 shows both mailing rows; ok checks and sends mailing data only while
        // formMailAddress is visible.
        findViewById<FormRadioView>(R.id.formSendType).setOnSelectListener {
            formMailAddress.isVisible = it == 0
            formMailAddressDetail.isVisible = it == 0
        }
        // Only the chosen area's text goes into formMailAddress; the area code stays in the
        // dialog, and ok reads it from there.
        pickerAreaDialog.setOnSelected {
            formMailAddress.setText(it)
        }
        // The soft keyboard is hidden as the area dialog opens.
        findViewById<FormSelectView>(R.id.formMailAddress).setOnClickListener {
            pickerAreaDialog.show()
            hideSoft()
        }
        findViewById<Button>(R.id.buttonOk).setDelayClickListener { ok() }
    }

    /**
     * This is created on first use. initEvent touches it before loadData runs, so setOnSelected,
     * selectIds and code all act on the same dialog.
     */
    private val pickerAreaDialog by lazy {
        PickerAreaDialog(this@OilOpenActivity)
    }

    override fun loadData() {
        // initData runs only through okSuccess, with the response's data object.
        apiOil.oilInfo(id).okSuccess(base) { net ->
            initData(net.data)
        }
    }

    private fun initData(data: JSONObject) {
        // The brand options come from the lEnergyType array, and the saved brand code and text are
        // set below.
        findViewById<FormSelectView>(R.id.formBrand)
            .setSinglePicker(data.gotArray("lEnergyType"))
        // The other values come from the nested mOilCardOperateObj, whose keys mostly match the
        // parameter names that ok sends back.
        data.gotJson("mOilCardOperateObj").run {
            findViewById<FormEditView>(R.id.formCardCode).setText(gotString("cardNo"))
            findViewById<FormEditView>(R.id.formFee).setText(gotString("commission"))
            findViewById<FormSelectView>(R.id.formBrand).setCode(gotString("bindID"))
            findViewById<FormSelectView>(R.id.formBrand).setText(gotString("bindIDTxt"))
            findViewById<FormSelectView>(R.id.formSalesMan).setCode(gotString("salesUsersID"))
            findViewById<FormSelectView>(R.id.formSalesMan).setText(gotString("salesUsersIDTxt"))
            findViewById<FormEditView>(R.id.formLimitNum).setText(gotString("limiTrefuelCount"))
            findViewById<FormRadioView>(R.id.formOilType).setCode(gotString("cardType"))
            findViewById<FormRadioView>(R.id.formLimitPlate).setCode(gotString("isLimitPlateNo"))
            findViewById<PlateView>(R.id.plateView).setCode(gotString("vehicleID"))
            findViewById<PlateView>(R.id.plateView)
                .setPlate(gotString("vehicleIDTxt"), gotInt("vehicleIDColor"))
            findViewById<FormSelectView>(R.id.formOpenProvince).setCode(gotString("cardPlaceID"))
            // Province text passes through getProvinces before it is shown, while the code is kept
            // as received.
            findViewById<FormSelectView>(R.id.formOpenProvince).setText(gotString("cardPlaceIDTxt").getProvinces())
            findViewById<FormRadioView>(R.id.formLimitProvince).setCode(gotString("isLimitProvice"))
            findViewById<FormSelectView>(R.id.formProvince).setCode(gotString("limitProviceID"))
            findViewById<FormSelectView>(R.id.formProvince).setText(gotString("limitProviceIDTxt").getProvinces())
            findViewById<FormRadioView>(R.id.formSendType).setCode(gotString("sendCardType"))
            // The stored mailing area ids go only to the dialog; formMailAddress text is not set
            // here.
            pickerAreaDialog.selectIds(gotString("sendCardAdreesID"))
            findViewById<FormEditView>(R.id.formMailAddressDetail).setText(gotString("sendCardAdrees"))
        }
    }

    private fun ok() {
        // The checks run in a fixed order and stop at the first failure, so one toast names one
        // missing field per tap.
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
        if (formOilType.isEmpty()) {
            toast("请选择油卡类型")
            return
        }
        // Plate, limit province and mailing fields are required only while their rows are visible.
        if (formPlate.isVisible && plateView.isEmpty()) {
            toast("请选择车牌")
            return
        }
        if (formOpenProvince.isEmpty()) {
            toast("请选择开卡省份")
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
        // The request is built with param calls and sent by okSuccess at the end.
        apiOil.oilOpen(id).run {
            param("cardNo", formCardCode.text)
            param("commission", formFee.text)
            param("bindID", formBrand.code)
            param("bindIDTxt", formBrand.text)
            param("salesUsersID", formSalesMan.code)
            param("salesUsersIDTxt", formSalesMan.text)
            param("limiTrefuelCount", formLimitNum.text)
            param("cardType", formOilType.code)
            param("isLimitPlateNo", formLimitPlate.code)
            param("vehicleID", plateView.code)
            param("vehicleIDTxt", plateView.plateNo)
            param("vehicleIDColor", plateView.plateColor)
            param("cardPlaceID", formOpenProvince.code)
            param("cardPlaceIDTxt", formOpenProvince.text)
            param("isLimitProvice", formLimitProvince.code)
            param("sendCardType", formSendType.code)
            // Rows that are hidden are left out of the request entirely instead of being sent
            // empty.
            if (formProvince.isVisible) {
                param("limitProviceID", formProvince.code)
                param("limitProviceIDTxt", formProvince.text)
            }
            if (formMailAddress.isVisible) {
                // The mailing area code comes from the dialog's selection, not from the form
                // view's text.
                param("sendCardAdreesID", pickerAreaDialog.code)
                param("sendCardAdrees", formMailAddressDetail.text)
            }
            // On success the server message is shown, the OilcardFragment page is refreshed and
            // the screen closes through finish(1000).
            okSuccess(base) {
                toast(it.msg)
                updatePage(OilcardFragment::class)
                finish(1000)
            }
        }
    }

}
