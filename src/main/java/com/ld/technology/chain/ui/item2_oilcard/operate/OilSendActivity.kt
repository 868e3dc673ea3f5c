/*
 * Shows and edits the sending details of one oil card, identified by the "id" intent extra.
 * onCreate wires the listeners before loadData fetches the record and initData fills the form
 * fields. Two radio groups show or hide the limit-province picker and the mailing-address fields.
 * In ok(), that same visibility decides which fields are validated and which parameters are
 * posted. A successful submit shows the server message, refreshes OilcardFragment and closes the
 * activity.
 */
package com.ld.technology.chain.ui.item2_oilcard.operate

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormRadioView
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.ui.dialog.PickerAreaDialog
import com.ld.technology.chain.ui.item2_oilcard.OilcardFragment
import com.ld.technology.chain.ui.item2_oilcard.select.getProvinces
import com.ld.technology.chain.ui.item2_oilcard.select.selectProvince
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_oil_send.*
import org.json.JSONObject

@Router("oilSend")
class OilSendActivity : BaseActivity() {
    /**
     * The same id is used both to load the record and to submit the edited one.
     */
    private val id by intentStringExtra("id")
    /**
     * Built lazily on its first use in initEvent. It keeps the selected area code that ok() later
     * sends as sendCardAdreesID.
     */
    private val pickerAreaDialog by lazy {
        PickerAreaDialog(this@OilSendActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oil_send)
        initEvent()
        loadData()
    }

    override fun initEvent() {
        findViewById<FormSelectView>(R.id.formOpenProvince).setDelayClickListener {
            // Passes the currently stored code, and the callback writes back both the chosen value
            // and its display text.
            selectProvince(formOpenProvince.code) {
                formOpenProvince.code = it.value
                formOpenProvince.text = it.text
            }
        }
        findViewById<FormSelectView>(R.id.formProvince).setDelayClickListener {
            selectProvince(formProvince.code, false) {
                formProvince.code = it.value
                formProvince.text = it.text
            }
        }

        // Index 0 shows the province picker and any other index hides it. A hidden picker is
        // neither checked nor sent in ok().
        findViewById<FormRadioView>(R.id.formLimitProvince).setOnSelectListener {
            formProvince.visibility = when (it) {
                0 -> View.VISIBLE
                else -> View.GONE
            }
        }
        // Both mail fields switch together on index 0, which ok() relies on when it gates the
        // detail text by formMailAddress visibility.
        findViewById<FormRadioView>(R.id.formSendType).setOnSelectListener {
            formMailAddress.visibility = when (it) {
                0 -> View.VISIBLE
                else -> View.GONE
            }
            formMailAddressDetail.visibility = when (it) {
                0 -> View.VISIBLE
                else -> View.GONE
            }
        }
        // Only the display text goes into the form field. The area code stays in the dialog.
        pickerAreaDialog.setOnSelected {
            formMailAddress.text = it
        }
        findViewById<FormSelectView>(R.id.formMailAddress).setOnClickListener {
            pickerAreaDialog.show()
            hideSoft()
        }
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
    }

    override fun loadData() {
        // The callback runs only on a successful response and hands its data object to initData.
        apiOil.oilSendInfo(id).okSuccess(base) {
            initData(it.data)
        }
    }

    /**
     * The JSON keys, misspellings included, are the same names ok() posts, so a rename must change
     * both places.
     */
    private fun initData(data: JSONObject) {
        formCardCode.text = data.gotString("cardNo")
        formFee.text = data.gotString("commission")
        formLimitNum.text = data.gotString("limiTrefuelCount")
        formOpenProvince.code = data.gotString("cardPlaceID")
        formOpenProvince.text = getProvinces(data.gotString("cardPlaceIDTxt"))
        formLimitProvince.code = data.gotString("isLimitProvice")
        formProvince.code = data.gotString("limitProviceID")
        formProvince.text = getProvinces(data.gotString("limitProviceIDTxt"))
        formSendType.code = data.gotString("sendCardType")
        // The mailing area is restored through the dialog's ids, not by setting formMailAddress
        // text directly.
        pickerAreaDialog.selectIds(data.gotString("sendCardAdreesID"))
        formMailAddressDetail.text = data.gotString("sendCardAdrees")
    }


    /**
     * Checks run in form order, and the first empty field stops the submit with a toast.
     */
    private fun ok() {
        if (formCardCode.isEmpty()) {
            toast("请输入油卡卡号")
            return
        }
        if (formFee.isEmpty()) {
            toast("请输入手续费")
            return
        }
        if (formLimitNum.isEmpty()) {
            toast("请输入限制加油次数")
            return
        }
        if (formOpenProvince.isEmpty()) {
            toast("请选择开卡省份")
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
        // The conditional param calls below discard the return value, so they depend on param
        // adding to link itself.
        val link = apiOil.oilSend(id)
            .param("cardNo", formCardCode.text)
                .param("commission", formFee.text)
                .param("limiTrefuelCount", formLimitNum.text)
                .param("cardPlaceID", formOpenProvince.code)
                .param("cardPlaceIDTxt", formOpenProvince.text)
                .param("isLimitProvice", formLimitProvince.code)
                .param("sendCardType", formSendType.code)
        if (formProvince.visibility == View.VISIBLE) {
            link.param("limitProviceID", formProvince.code)
            link.param("limitProviceIDTxt", formProvince.text)
        }
        // When mail fields are hidden, neither the area code nor the detail text is sent.
        if (formMailAddress.visibility == View.VISIBLE) {
            link.param("sendCardAdreesID", pickerAreaDialog.code)
            link.param("sendCardAdrees", formMailAddressDetail.text)
        }
        // After success the card list is refreshed, and 1000 is passed to finish for this
        // activity.
        link.okSuccess(base) {
            toast(it.msg)
            updatePage(OilcardFragment::class)
            finish(this@OilSendActivity, 1000)
        }
    }
}
