/*
 * Builds a form for adding a goods record by first fetching its option lists from goodsInfo, then
 * binding those lists to the picker fields and unit labels once the response arrives. Tapping the
 * confirm button runs ok(), which checks the required fields in a fixed order, stops at the first
 * empty one and otherwise posts every value through goodsAdd. On success it refreshes
 * SelectGoodsActivity and closes this page after a delay. Unit pickers exist only after the
 * goodsInfo response, so everything that reads them must tolerate their absence.
 */
package com.ld.technology.chain.ui.item1_business.add

import android.os.Bundle
import android.widget.Button
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiBusiness
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormRadioView
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.ui.item1_business.select.SelectGoodsActivity
import com.ld.technology.chain.ui.pub.SinglePickerDialog
import com.ld.technology.chain.view.MeterAddView
import com.lorsator.json_ext.gotArray
import com.lorsator.ktui.KtTextView
import com.lorsator.logger.LoeLogger
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.closePage
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import org.json.JSONObject

@Router("goodsAdd")
class GoodsAddActivity : BaseActivity() {

    /**
     * Null until initData runs from the goodsInfo callback; ok() reads it with safe calls, so if
     * it is still null isCustomizeUnit is sent as 1 and basicUnitID as an empty string.
     */
    private var pickerMeterUnit1: SinglePickerDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_add)
        initView()
        initEvent()
        // loadData runs last, and all picker wiring happens in its callback, so unit labels have
        // no click listeners until the response arrives.
        loadData()
    }

    override fun initView() {


    }

    /**
     * Receives the data object from goodsInfo and binds each of its lists to a field by key.
     */
    private fun initData(data: JSONObject) {
        findViewById<FormSelectView>(R.id.formType).setSinglePicker(data.gotArray("lType"))
        findViewById<FormSelectView>(R.id.formBrand).setSinglePicker(data.gotArray("lBrand"))
        // The only field given a double picker, fed from lOilsSpecification.
        findViewById<FormSelectView>(R.id.formCharacter).setDoublePicker(data.gotArray("lOilsSpecification"))
        findViewById<FormSelectView>(R.id.formLocation).setSinglePicker(data.gotArray("lArea"))

        findViewById<FormSelectView>(R.id.formLocation).setSinglePicker(data.gotArray("lArea"))
        // A choice writes both name and code onto textWeightUnit; ok() later sends that code as
        // weightUnitID and that text as weightUnitTxt.
        SinglePickerDialog(this@GoodsAddActivity, data.gotArray("lWeigth")) { _, bean ->
            findViewById<KtTextView>(R.id.textWeightUnit).apply {
                text = bean.name
                code = bean.code
            }
        }.apply {
            findViewById<KtTextView>(R.id.textWeightUnit).setOnClickListener {
                hideSoft()
                show()
            }
            // Makes the first entry of lWeigth the starting choice.
            select(0)
        }

        // One picker serves length, width and height, and each choice is written to all three
        // labels, so they always share one unit; that is why ok() reads only textSpecLUnit for
        // lwhUnitID and lwhUnitTxt.
        SinglePickerDialog(this@GoodsAddActivity, data.gotArray("lLength")) { _, bean ->
            findViewById<KtTextView>(R.id.textSpecLUnit).apply {
                text = bean.name
                code = bean.code
            }
            findViewById<KtTextView>(R.id.textSpecWUnit).apply {
                text = bean.name
                code = bean.code
            }
            findViewById<KtTextView>(R.id.textSpecHUnit).apply {
                text = bean.name
                code = bean.code
            }
        }.apply {
            findViewById<KtTextView>(R.id.textSpecLUnit).setOnClickListener {
                hideSoft()
                show()
            }
            findViewById<KtTextView>(R.id.textSpecWUnit).setOnClickListener {
                hideSoft()
                show()
            }
            findViewById<KtTextView>(R.id.textSpecHUnit).setOnClickListener {
                hideSoft()
                show()
            }
            select(0)
        }

        // Kept in a field because ok() asks it whether the typed base unit matches one of its
        // names.
        pickerMeterUnit1 = SinglePickerDialog(this@GoodsAddActivity, data.gotArray("lUnit")) { _, bean ->
            val unit = if (bean.name.contains("选择")) "" else bean.name
            findViewById<FormEditView>(R.id.formMeter1).setText(unit)
            findViewById<MeterAddView>(R.id.meterAddView).notify(unit)
        }

        findViewById<KtTextView>(R.id.textMeterUnit1).setOnClickListener {
            hideSoft()
            pickerMeterUnit1?.show()
        }

        // MeterAddView receives the same lUnit list as pickerMeterUnit1.
        findViewById<MeterAddView>(R.id.meterAddView).init(data.gotArray("lUnit"))

    }

    override fun initEvent() {

        // Logs the MeterAddView data before calling ok().
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            LoeLogger.d(findViewById<MeterAddView>(R.id.meterAddView).data)
            ok()
        }


    }

    override fun loadData() {
        apiBusiness.goodsInfo().okSuccess(getBase()) {
            val data = it.data
            initData(data)
        }

    }

    /**
     * Each check shows its own toast and returns, so only the first missing field is reported.
     */
    private fun ok() {

        if( findViewById<FormEditView>(R.id.formName).isEmpty()){
            toast("请输入商品名称")
            return
        }

        if( findViewById<FormEditView>(R.id.formCode).isEmpty()){
            toast("请输入商品编码")
            return
        }

        if( findViewById<FormSelectView>(R.id.formType).isEmpty()){
            toast("请选择商品分类")
            return
        }
        if( findViewById<FormSelectView>(R.id.formBrand).isEmpty()){
            toast("请选择商品品牌")
            return
        }

        if( findViewById<FormSelectView>(R.id.formCharacter).isEmpty()){
            toast("请选择产品品格")
            return
        }

        if( findViewById<FormSelectView>(R.id.formLocation).isEmpty()){
            toast("请选择产地")
            return
        }
        if( findViewById<FormRadioView>(R.id.formIsLock).isEmpty()){
            toast("请选择是否锁定")
            return
        }

        // No toast is shown here, unlike the checks above.
        if( findViewById<MeterAddView>(R.id.meterAddView).isEmpty()){
            return
        }

        // isCustomizeUnit is 0 when the text in formMeter1 matches a picker name, for example a
        // unit picked from the list, and 1 for typed text that matches none. isLock sends index +
        // 1, so the first radio option sends 1 and the second sends 2.
        apiBusiness.goodsAdd()
            .param("title",findViewById<FormEditView>(R.id.formName).text)
            .param("code",findViewById<FormEditView>(R.id.formCode).text)
            .param("typeID",findViewById<FormSelectView>(R.id.formType).code)
            .param("brandID",findViewById<FormSelectView>(R.id.formBrand).code)
            .param("oilsSpecification",findViewById<FormSelectView>(R.id.formCharacter).code)
            .param("producingAreaID",findViewById<FormSelectView>(R.id.formLocation).code)
            .param("weight",findViewById<FormEditView>(R.id.formWeight).text)
            .param("weightUnitID",findViewById<KtTextView>(R.id.textWeightUnit).code)
            .param("weightUnitTxt",findViewById<KtTextView>(R.id.textWeightUnit).text)
            .param("length",findViewById<FormEditView>(R.id.formSpecL).text)
            .param("width",findViewById<FormEditView>(R.id.formSpecW).text)
            .param("height",findViewById<FormEditView>(R.id.formSpecH).text)
            .param("lwhUnitID",findViewById<KtTextView>(R.id.textSpecLUnit).code)
            .param("lwhUnitTxt",findViewById<KtTextView>(R.id.textSpecLUnit).text)
            .param("isCustomizeUnit",if(pickerMeterUnit1?.hasName(findViewById<FormEditView>(R.id.formMeter1).text) ?: false) 0 else 1)
            .param("basicUnitID",pickerMeterUnit1?.getCodeByName(findViewById<FormEditView>(R.id.formMeter1).text) ?: "")
            .param("basicUnit",findViewById<FormEditView>(R.id.formMeter1).text)
            .param("isLock",findViewById<FormRadioView>(R.id.formIsLock).index + 1)
            .param("remark",findViewById<FormEditView>(R.id.formRemark).text)
            .param("lEnergGoodsUnit",findViewById<MeterAddView>(R.id.meterAddView).data)
            .okSuccess(getBase()) {
                // On success the server message is shown, the goods selection page is refreshed,
                // and this page closes after delay(1000) so the toast stays visible first.
                toast(it.msg)
                updatePage(SelectGoodsActivity::class)
                delay(1000){
                    closePage(GoodsAddActivity::class)
                }
        }

    }

}
